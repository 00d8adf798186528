package com.ixrofen.a2rp.evertrackmovil.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * <h1>List Adapter Desktop.</h1>
 * Muestra en una lista de todas las unidades registradas por el usuario.
 * <p>
 * <b>Note:</b> RecyclerView Adapter.
 */
public class EquipmentListAdapter extends RecyclerView.Adapter<EquipmentListAdapter.ViewHolder>
        implements Filterable {

    private static String TAG = "EquipmentListAdapter";

    private View view;

    /**
     * mEquipments holds every unit. mFilter is what the list shows, and every position given to
     * callbacks or getters indexes mFilter.
     */
    private ArrayList<EquipmentList> mEquipments; // una lista de obejtos
    private ArrayList<EquipmentList> mFilter; // una lista de obejtos

    private RecyclerViewOnListener mRecyclerViewOnItemClickListener;// para quere utilize como listener

    /**
     * Constructor solo con la lista, sin la interfaz
     */
    public EquipmentListAdapter(@NonNull ArrayList<EquipmentList> mEquipments) {
        // Both fields point to the same list until a non-empty query gives mFilter a new list.
        this.mEquipments = mEquipments;
        this.mFilter = mEquipments;
    }

    /**
     * El constructor con los datos tanto de lista y de la interfaz
     *
     * @param mEquipments
     * @param recyclerViewOnItemClickListener
     */
    public EquipmentListAdapter(@NonNull ArrayList<EquipmentList> mEquipments,
                                @NonNull RecyclerViewOnListener recyclerViewOnItemClickListener) {
        this.mEquipments = mEquipments;
        this.mFilter = mEquipments;
        this.mRecyclerViewOnItemClickListener = recyclerViewOnItemClickListener;
    }

    /**
     * Para pasar los datos al adapter desde la interfaz
     *
     * @param mEquipments
     * @param recyclerViewOnItemClickListener
     */
    public void setData(@NonNull ArrayList<EquipmentList> mEquipments,
                        @NonNull RecyclerViewOnListener recyclerViewOnItemClickListener) {
        // New data drops any active filter, so the full list is shown again.
        this.mEquipments = mEquipments;
        this.mFilter = mEquipments;
        this.mRecyclerViewOnItemClickListener = recyclerViewOnItemClickListener;

        notifyDataSetChanged();
    }

    /**
     * Creamos el View donde va a aparecer el ViewHolder encargado
     * de cada item.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last inflated view is kept for its Context, which the preference lookup and Picasso
        // use while binding.
        view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.bottom_unidades_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Seteamos/definimos el contenido del ViewHolder
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EquipmentList list = mFilter.get(position);
        // Holders are kept out of the recycle pool. Views a branch below leaves untouched keep
        // their state instead of showing another unit's.
        holder.setIsRecyclable(false);

        // The saved preference decides between the remote photo and the tinted type icon.
        if (Preferences.getBooleanKey(view.getContext(), "app_setting_img")) {
            this.showImg(holder, list);
        } else
            this.showIcon(holder, list);


        // A value of 0 hides the star and 1 shows it in blue. Any other value only changes the
        // tint and leaves visibility as it was.
        if (list.getFavorite() == 0) {
            holder.ivImageFavorito.setVisibility(View.INVISIBLE);
        } else if (list.getFavorite() == 1) {
            holder.ivImageFavorito.setVisibility(View.VISIBLE);
            holder.ivImageFavorito.setColorFilter(IconMaterial.AZUL);
        } else {
            holder.ivImageFavorito.setColorFilter(IconMaterial.NOVALIDADO);
        }

        // Panic states 0 and 2 are grey and 1 is yellow as an alarm. Anything else gets the
        // not-validated color.
        if (list.getEstadoPanico() == 0) {
            holder.ivImagePanico.setColorFilter(IconMaterial.GRIS);
        } else if (list.getEstadoPanico() == 1) { // alarma
            holder.ivImagePanico.setColorFilter(IconMaterial.AMARILLO);
        } else if (list.getEstadoPanico() == 2) {
            holder.ivImagePanico.setColorFilter(IconMaterial.GRIS);
        } else
            holder.ivImagePanico.setColorFilter(IconMaterial.NOVALIDADO);


        holder.tvName.setText(list.getEquipment());
        holder.tvEstado.setText(list.getStatus());

    }

    private void showImg(ViewHolder holder, EquipmentList list) {
        // Tiene imagen
        if (list.getImg() != null && !list.getImg().equals("")) {
            // Clears the tint so the photo keeps its own colors. The condition color goes on the
            // status badge instead.
            holder.ivImageIcon.setColorFilter(0);
            holder.ivImageStatus.setVisibility(View.VISIBLE);
            holder.ivImageStatus.setColorFilter(this.getColor(list));

            // Scaled to 50x50 pixels before the circle crop. A failed load shows the error icon.
            Picasso.with(view.getContext()).load(list.getImg())
                    .placeholder(R.drawable.icon_loading)
                    .resize(50, 50)
                    .error(R.drawable.icon_ixrofen_error_img)
                    .transform(new CropCircleTransformation())
                    .into(holder.ivImageIcon);
        } else // No tiene imagen mostramos un icono
            this.showIcon(holder, list);
    }

    private void showIcon(ViewHolder holder, EquipmentList list) {
        // icono con color
        if (list.getTypeIcon() >= 0) {
            try {
                holder.ivImageIcon.setImageResource(IconMaterial.RASTREO.ICON.get(list.getTypeIcon()));
            } catch (Exception exIcon) {
            }
        }
        holder.ivImageIcon.setColorFilter(this.getColor(list));
    }

    private int getColor(EquipmentList list) {
        // Only the exact upper-case names map to a color. For example, "green" gets the
        // not-validated color.
        if (list.getCondition().equals("GREEN")) {
            return IconMaterial.VERDE;
        } else if (list.getCondition().equals("RED")) {
            return IconMaterial.ROJO;
        } else if (list.getCondition().equals("ORANGE")) {
            return IconMaterial.NARANJA;
        } else if (list.getCondition().equals("BLACK")) {
            return IconMaterial.NEGRO;
        } else
            return IconMaterial.NOVALIDADO;
    }

    /**
     * Le indica al Recycler cual es el número con el que debe trabajar.
     * Es decir, cuántos objetos debe dibujar.
     */
    @Override
    public int getItemCount() {
        return mFilter.size();
    }

    @Override
    public Filter getFilter() {
        Filter newFilter = null;
        try {
            newFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // An empty query restores the full list. Otherwise name or status must contain
                    // the query, ignoring case, so "ab" matches "Cabin". A unit whose fields throw
                    // is logged and left out. Runs on a worker thread, so mFilter is only replaced in
                    // publishResults.
                    String charString = charSequence.toString();
                    ArrayList<EquipmentList> filtered;
                    if (charString.isEmpty()) {
                        filtered = mEquipments;
                    } else {
                        ArrayList<EquipmentList> filteredList = new ArrayList<>();
                        for (EquipmentList device : mEquipments) {
                            try {
                                //filtro por nombre y descripcion
                                if (device.getEquipment().toLowerCase().contains(charString.toLowerCase())
                                        || device.getStatus().toLowerCase().contains(charString.toLowerCase()))
                                    filteredList.add(device);
                            } catch (Exception ex) {
                                Log.e(TAG, "performFiltering " + ex.getMessage());
                            }
                        }
                        filtered = filteredList;
                    }
                    FilterResults results = new FilterResults();
                    results.values = filtered;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the UI thread. From here on, positions refer to this list.
                    mFilter = (ArrayList<EquipmentList>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        } catch (Exception ex) {
        }
        return newFilter;
    }

    /**
     * pos is a position in the filtered list, not in the full one.
     */
    public EquipmentList getItemFilter(int pos) {
        return mFilter.get(pos);
    }

    public String getProvisionid(int posicion) {
        return mFilter.get(posicion).getIdProvision();
    }

    /**
     * ViewHolder que donde previamente hemos definido nuestro layout , y a
     * partir de aquí lo recorreremos para ir poniendo los valores necesarios
     * en cada elemento de la lista.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivImageIcon, ivImagePanico, ivImageFavorito, ivImageStatus;
        TextView tvName, tvEstado;
        LinearLayout ll_bottom_unidades;

        public ViewHolder(View itemView) {
            super(itemView);

            ivImageIcon = itemView.findViewById(R.id.ivBottomImageIcon);
            ivImagePanico = itemView.findViewById(R.id.ivBottomImagePanico);
            ivImageFavorito = itemView.findViewById(R.id.ivBottomImageFavorito);
            ivImageStatus = itemView.findViewById(R.id.ivImageStatus);

            tvName = itemView.findViewById(R.id.tvBottomTextNameDriver);
            tvEstado = itemView.findViewById(R.id.tvBottomTextEstado);
            ll_bottom_unidades = itemView.findViewById(R.id.ll_bottom_unidades);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be RecyclerView.NO_POSITION (-1) while a layout is pending.
            mRecyclerViewOnItemClickListener.onClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's result tells Android whether the long press was consumed.
            return mRecyclerViewOnItemClickListener
                    .onLongClick(view, getAdapterPosition());
        }
    }
}
