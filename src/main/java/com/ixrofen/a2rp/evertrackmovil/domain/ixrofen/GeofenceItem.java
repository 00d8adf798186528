/*
 * Holds one geofence as Gson maps it from JSON keys such as "Radius", "Points" and "GeofenceId",
 * with plain getters, setters and a debug toString. The shape data arrives as given: a numeric
 * buffer and radius plus a Points string that this class stores without parsing.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import com.google.gson.annotations.SerializedName;

public class GeofenceItem
{
	@SerializedName("Buffer")
	private int buffer;

	@SerializedName("Radius")
	private double radius;

	@SerializedName("Type")
	private String type;

	/**
	 * Kept as one raw string; any splitting into coordinates happens outside this class.
	 */
	@SerializedName("Points")
	private String points;

	@SerializedName("Color")
	private String color;

	@SerializedName("GeofenceId")
	private int geofenceId;

	@SerializedName("Name")
	private String name;

	public void setBuffer(int buffer){
		this.buffer = buffer;
	}

	public int getBuffer(){
		return buffer;
	}

	public void setRadius(double radius){
		this.radius = radius;
	}

	public double getRadius(){
		return radius;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setPoints(String points){
		this.points = points;
	}

	public String getPoints(){
		return points;
	}

	public void setColor(String color){
		this.color = color;
	}

	public String getColor(){
		return color;
	}

	public void setGeofenceId(int geofenceId){
		this.geofenceId = geofenceId;
	}

	public int getGeofenceId(){
		return geofenceId;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	@Override
 	public String toString(){
		// Every value, including the numbers, is wrapped in single quotes, and a null field prints
		// as null.
		return 
			"GeofenceItem{" + 
			"buffer = '" + buffer + '\'' + 
			",radius = '" + radius + '\'' + 
			",type = '" + type + '\'' + 
			",points = '" + points + '\'' + 
			",color = '" + color + '\'' + 
			",geofenceId = '" + geofenceId + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
