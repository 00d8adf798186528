/*
 * Equipment snapshot that Gson fills from JSON keys spelled exactly like its fields, mixing text
 * values with integer state codes and type selectors. It implements Parcelable so a filled
 * instance can be handed between Android components: writeToParcel flattens the fields in
 * declaration order, and CREATOR reads them back in that same order into a fresh instance from the
 * no-argument constructor. Getters and setters only store and return values, and no field is
 * validated or converted, so callers parse the text fields themselves.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Equipment implements Parcelable{

    /**
     * This is a String, so Gson keeps whatever text the key holds; for a JSON number it keeps the
     * number's text form.
     */
    @SerializedName("IdProvision")
    @Expose
    private String idProvision;
    /**
     * This field shares its name with the class; in createFromParcel the local variable equipment
     * is the new instance, and equipment.equipment is this field.
     */
    @SerializedName("equipment")
    @Expose
    private String  equipment;
    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("status")
    @Expose
    private String  status;
    /**
     * speed and curso stay as text, so a reader doing arithmetic must parse them and handle null
     * when the key is absent.
     */
    @SerializedName("speed")
    @Expose
    private String speed;
    @SerializedName("curso")
    @Expose
    private String curso;
    /**
     * The coordinates are kept as two separate strings rather than a number pair, so building a
     * position means parsing both; with a missing key either one is null.
     */
    @SerializedName("latitud")
    @Expose
    private String  latitud;
    @SerializedName("longitud")
    @Expose
    private String longitud;
    @SerializedName("bateriaInterna")
    @Expose
    private String  bateriaInterna;
    @SerializedName("bateriaExterna")
    @Expose
    private String bateriaExterna;
    /**
     * Held as raw text with no format check, so comparing or sorting by it needs parsing first.
     */
    @SerializedName("ultimoReporte")
    @Expose
    private String  ultimoReporte;
    /**
     * Stored exactly as given; nothing here checks that it is non-empty or well formed.
     */
    @SerializedName("urlFotoOperador")
    @Expose
    private String urlFotoOperador;
    @SerializedName("nameDriver")
    @Expose
    private String  nameDriver;
    @SerializedName("telDriver")
    @Expose
    private String telDriver;
    @SerializedName("mailDriver")
    @Expose
    private String  mailDriver;
    /**
     * These state fields are ints, which stay 0 when the key is absent, so a missing key cannot be
     * told apart from a reported 0. A non-numeric JSON string under such a key makes Gson's
     * parsing fail.
     */
    @SerializedName("estadoPanico")
    @Expose
    private int     estadoPanico;
    @SerializedName("estadoInmovilizador")
    @Expose
    private int     estadoInmovilizador;
    @SerializedName("estadoBoxBlock")
    @Expose
    private int     estadoBoxBlock;
    @SerializedName("estadoMotor")
    @Expose
    private int     estadoMotor;
    /**
     * Unlike the integer state codes around them, the sensor values are strings.
     */
    @SerializedName("valorSensor1")
    @Expose
    private String  valorSensor1;
    @SerializedName("valorSensor2")
    @Expose
    private String  valorSensor2;
    @SerializedName("estadoDesenganche")
    @Expose
    private int     estadoDesenganche;
    @SerializedName("estadoPuerta")
    @Expose
    private int     estadoPuerta;
    @SerializedName("estadoSirena")
    @Expose
    private int     estadoSirena;
    /**
     * analog4 and analog5 are ints, so a fractional JSON value under these keys makes Gson's
     * parsing fail rather than being truncated.
     */
    @SerializedName("analog4")
    @Expose
    private int     analog4;
    @SerializedName("analog5")
    @Expose
    private int     analog5;
    /**
     * group is text; the int fields after it, tipoSensor through valueInmovilizador, are stored
     * without any range check.
     */
    @SerializedName("group")
    @Expose
    private String group;
    @SerializedName("tipoSensor")
    @Expose
    private int tipoSensor;
    @SerializedName("typeDash")
    @Expose
    private int typeDash;
    @SerializedName("typeIcon")
    @Expose
    private int typeIcon;
    @SerializedName("favorite")
    @Expose
    private int favorite;
    @SerializedName("valueInmovilizador")
    @Expose
    private int valueInmovilizador;
    /**
     * The trailing strings are parcelled last, so a field appended after them only needs adding at
     * the end of both parcel lists.
     */
    @SerializedName("metadata1")
    @Expose
    private String metadata1;
    @SerializedName("fechaSensor1")
    @Expose
    private String fechaSensor1;
    @SerializedName("fechaSensor2")
    @Expose
    private String fechaSensor2;
    @SerializedName("batterySensor1")
    @Expose
    private String batterySensor1;
    @SerializedName("batterySensor2")
    @Expose
    private String batterySensor2;

    /**
     * CREATOR sets every field right after calling this constructor, so any default assigned here
     * would be overwritten on unparcelling; under Gson such a default would survive only for keys
     * missing from the JSON.
     */
    public Equipment(){

    }

    /**
     * The accessors below store and return raw values with no checks. A setter given null simply
     * stores null, which writeToParcel then writes as a null marker.
     */
    public String getIdProvision() {
        return idProvision;
    }
    public void setIdProvision(String idProvision) {
        this.idProvision = idProvision;
    }

    public String  getEquipment() {
        return equipment;
    }
    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String  getCondition() {
        return condition;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String  getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public String getSpeed() {
        return speed;
    }
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCurso() {
        return curso;
    }
    public void setCurso(String curso) {
        this.curso = curso;
    }

    public String getLatitud() {
        return latitud;
    }
    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }
    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getBateriaInterna() {
        return bateriaInterna;
    }
    public void setBateriaInterna(String bateriaInterna) {
        this.bateriaInterna = bateriaInterna;
    }

    public String getBateriaExterna() {
        return bateriaExterna;
    }
    public void setBateriaExterna(String bateriaExterna) {
        this.bateriaExterna = bateriaExterna;
    }

    public String getUltimoReporte() {
        return ultimoReporte;
    }
    public void setUltimoReporte(String ultimoReporte) {
        this.ultimoReporte = ultimoReporte;
    }

    public String getUrlFotoOperador() {
        return urlFotoOperador;
    }
    public void setUrlFotoOperador(String urlFotoOperador) {
        this.urlFotoOperador = urlFotoOperador;
    }

    public String getNameDriver() {
        return nameDriver;
    }
    public void setNameDriver(String nameDriver) {
        this.nameDriver = nameDriver;
    }

    public String getTelDriver() {
        return telDriver;
    }
    public void setTelDriver(String telDriver) {
        this.telDriver = telDriver;
    }

    public String getMailDriver() {
        return mailDriver;
    }
    public void setMailDriver(String mailDriver) {
        this.mailDriver = mailDriver;
    }

    public int getEstadoPanico() {
        return estadoPanico;
    }
    public void setEstadoPanico(int estadoPanico) {
        this.estadoPanico = estadoPanico;
    }

    public int getEstadoInmovilizador() {
        return estadoInmovilizador;
    }
    public void setEstadoInmovilizador(int estadoInmovilizador) {
        this.estadoInmovilizador = estadoInmovilizador;
    }

    public int getEstadoBoxBlock() {
        return estadoBoxBlock;
    }
    public void setEstadoBoxBlock(int estadoBoxBlock) {
        this.estadoBoxBlock = estadoBoxBlock;
    }

    public int getEstadoMotor() {
        return estadoMotor;
    }
    public void setEstadoMotor(int estadoMotor) {
        this.estadoMotor = estadoMotor;
    }

    public String getValorSensor1() {
        return valorSensor1;
    }
    public void setValorSensor1(String valorSensor1) {
        this.valorSensor1 = valorSensor1;
    }

    public String getValorSensor2() {
        return valorSensor2;
    }
    public void setValorSensor2(String valorSensor2) {
        this.valorSensor2 = valorSensor2;
    }

    public int getEstadoDesenganche() {
        return estadoDesenganche;
    }
    public void setEstadoDesenganche(int estadoDesenganche) {
        this.estadoDesenganche = estadoDesenganche;
    }

    public int getEstadoPuerta() {
        return estadoPuerta;
    }
    public void setEstadoPuerta(int estadoPuerta) {
        this.estadoPuerta = estadoPuerta;
    }

    public int getEstadoSirena() {
        return estadoSirena;
    }
    public void setEstadoSirena(int estadoSirena) {
        this.estadoSirena = estadoSirena;
    }

    public int getAnalog4() {
        return analog4;
    }
    public void setAnalog4(int analog4) {
        this.analog4 = analog4;
    }

    public int getAnalog5() {
        return analog5;
    }
    public void setAnalog5(int analog5) {
        this.analog5 = analog5;
    }

    public String getGroup() {
        return group;
    }
    public void setGroup(String group) {
        this.group = group;
    }

    public int getTipoSensor() {
        return tipoSensor;
    }
    public void setTipoSensor(int tipoSensor) {this.tipoSensor = tipoSensor;}

    public int getTypeDash() {
        return typeDash;
    }
    public void setTypeDash(int typeDash) {this.typeDash = typeDash;}

    public int getTypeIcon() {
        return typeIcon;
    }
    public void setTypeIcon(int typeIcon) {this.typeIcon = typeIcon;}

    public int getFavorite() {
        return favorite;
    }
    public void setFavorite(int favorite) {this.favorite = favorite;}

    public int getValueInmovilizador() {
        return valueInmovilizador;
    }
    public void setValueInmovilizador(int valueInmovilizador) {this.valueInmovilizador = valueInmovilizador;}

    public String getMetadata1() {
        return metadata1;
    }
    public void setMetadata1(String metadata1) {
        this.metadata1 = metadata1;
    }

    public String getFechaSensor1() {
        return fechaSensor1;
    }
    public void setFechaSensor1(String fechaSensor1) {
        this.fechaSensor1 = fechaSensor1;
    }

    public String getFechaSensor2() {
        return fechaSensor2;
    }
    public void setFechaSensor2(String fechaSensor2) {
        this.fechaSensor2 = fechaSensor2;
    }

    public String getBatterySensor1() {
        return batterySensor1;
    }
    public void setBatterySensor1(String batterySensor1) {
        this.batterySensor1 = batterySensor1;
    }

    public String getBatterySensor2() {
        return batterySensor2;
    }
    public void setBatterySensor2(String batterySensor2) {
        this.batterySensor2 = batterySensor2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag){
        // This order is the parcel format and mirrors createFromParcel line by line. writeValue
        // tags each value's type, so Strings (null included) and boxed ints can be read back
        // without a separate length or flag per field.
        parcel.writeValue(idProvision);
        parcel.writeValue(equipment);
        parcel.writeValue(condition);
        parcel.writeValue(status);
        parcel.writeValue(speed);
        parcel.writeValue(curso);
        parcel.writeValue(latitud);
        parcel.writeValue(longitud);
        parcel.writeValue(bateriaInterna);
        parcel.writeValue(bateriaExterna);
        parcel.writeValue(ultimoReporte);
        parcel.writeValue(urlFotoOperador);
        parcel.writeValue(nameDriver);
        parcel.writeValue(telDriver);
        parcel.writeValue(mailDriver);
        // The int fields are boxed to Integer here, which lets createFromParcel cast the returned
        // Object back to int.
        parcel.writeValue(estadoPanico);
        parcel.writeValue(estadoInmovilizador);
        parcel.writeValue(estadoBoxBlock);
        parcel.writeValue(estadoMotor);
        parcel.writeValue(valorSensor1);
        parcel.writeValue(valorSensor2);
        parcel.writeValue(estadoDesenganche);
        parcel.writeValue(estadoPuerta);
        parcel.writeValue(estadoSirena);
        parcel.writeValue(analog4);
        parcel.writeValue(analog5);
        parcel.writeValue(group);
        parcel.writeValue(tipoSensor);
        parcel.writeValue(typeDash);
        parcel.writeValue(typeIcon);
        parcel.writeValue(favorite);
        parcel.writeValue(valueInmovilizador);
        parcel.writeValue(metadata1);
        parcel.writeValue(fechaSensor1);
        parcel.writeValue(fechaSensor2);
        parcel.writeValue(batterySensor1);
        parcel.writeValue(batterySensor2);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing parcelled is a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<Equipment> CREATOR = new Parcelable.Creator<Equipment>(){

        @Override
        public Equipment createFromParcel(Parcel parcel){
            // Reads must follow writeToParcel exactly. If a String were written after idProvision
            // without a matching read, equipment would receive that new value and every later
            // string would shift one place. At estadoPanico, the cast of a String to int would
            // then throw ClassCastException.
            Equipment equipment = new Equipment();
            // The class loader passed is null for String and for primitive classes; readValue
            // needs none for strings and boxed numbers.
            equipment.idProvision = (String) parcel.readValue(String.class.getClassLoader());
            equipment.equipment = (String)  parcel.readValue(String.class.getClassLoader());
            equipment.condition = (String)  parcel.readValue(String.class.getClassLoader());
            equipment.status = (String)     parcel.readValue(String.class.getClassLoader());
            equipment.speed = (String)      parcel.readValue(String.class.getClassLoader());
            equipment.curso = (String)      parcel.readValue(String.class.getClassLoader());
            equipment.latitud = (String) parcel.readValue(String.class.getClassLoader());
            equipment.longitud = (String)   parcel.readValue(String.class.getClassLoader());
            equipment.bateriaInterna = (String)   parcel.readValue(String.class.getClassLoader());
            equipment.bateriaExterna = (String)   parcel.readValue(String.class.getClassLoader());
            equipment.ultimoReporte = (String)    parcel.readValue(String.class.getClassLoader());
            equipment.urlFotoOperador = (String)  parcel.readValue(String.class.getClassLoader());
            equipment.nameDriver = (String) parcel.readValue(String.class.getClassLoader());
            equipment.telDriver = (String)  parcel.readValue(String.class.getClassLoader());
            equipment.mailDriver = (String)  parcel.readValue(String.class.getClassLoader());
            // Unboxing cannot meet null here because these values were written from primitive
            // fields.
            equipment.estadoPanico = (int) parcel.readValue(int.class.getClassLoader());
            equipment.estadoInmovilizador = (int) parcel.readValue(int.class.getClassLoader());
            equipment.estadoBoxBlock = (int) parcel.readValue(int.class.getClassLoader());
            equipment.estadoMotor = (int) parcel.readValue(int.class.getClassLoader());
            equipment.valorSensor1 = (String) parcel.readValue(String.class.getClassLoader());
            equipment.valorSensor2 = (String) parcel.readValue(String.class.getClassLoader());
            equipment.estadoDesenganche = (int) parcel.readValue(int.class.getClassLoader());
            equipment.estadoPuerta = (int) parcel.readValue(int.class.getClassLoader());
            equipment.estadoSirena = (int) parcel.readValue(int.class.getClassLoader());
            equipment.analog4 = (int) parcel.readValue(int.class.getClassLoader());
            equipment.analog5 = (int) parcel.readValue(int.class.getClassLoader());
            equipment.group = (String) parcel.readValue(String.class.getClassLoader());
            equipment.tipoSensor = (int) parcel.readValue(int.class.getClassLoader());
            equipment.typeDash = (int) parcel.readValue(int.class.getClassLoader());
            equipment.typeIcon = (int) parcel.readValue(int.class.getClassLoader());
            equipment.favorite = (int) parcel.readValue(int.class.getClassLoader());
            equipment.valueInmovilizador = (int) parcel.readValue(int.class.getClassLoader());
            equipment.metadata1 = (String) parcel.readValue(String.class.getClassLoader());
            equipment.fechaSensor1 = (String) parcel.readValue(String.class.getClassLoader());
            equipment.fechaSensor2 = (String) parcel.readValue(String.class.getClassLoader());
            equipment.batterySensor1 = (String) parcel.readValue(String.class.getClassLoader());
            equipment.batterySensor2 = (String) parcel.readValue(String.class.getClassLoader());

            return equipment;
        }
        @Override
        public Equipment[] newArray (int size){
            return new Equipment[size];
        }
    };
}
