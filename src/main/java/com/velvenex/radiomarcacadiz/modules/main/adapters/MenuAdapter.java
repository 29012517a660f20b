/*
 * Shows a list of Attribute entries as RecyclerView menu rows, each displaying the attribute's
 * name. Tapping a row calls into the hosting MainActivity: it first runs onClickLeftButton, then
 * stores the attribute's value on the RESTHelper singleton, and then asks the activity to load the
 * webview section. The adapter keeps its own list, which setList replaces and clearList empties
 * before redrawing all rows.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;
import com.velvenex.radiomarcacadiz.modules.main.entities.Attribute;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {


    /**
     * Must be a MainActivity, because row clicks cast it to one; any other Context causes a
     * ClassCastException on the first tap.
     */
    private Context ctx;
    private List<Attribute> attributesList;

    public MenuAdapter(Context ctx, List<Attribute> attributesList) {
        // The list is copied, so later changes to the caller's list do not change the rows until
        // setList is called.
        this.attributesList = new ArrayList<>(attributesList);
        this.ctx = ctx;
    }

    /**
     * With a null list the adapter becomes empty; otherwise the current contents are replaced in
     * place by the new ones.
     */
    public void setList(List<Attribute> list) {
        if (list != null) {
            attributesList.clear();
        } else {
            attributesList = new ArrayList<>();
        }
        if (list != null) {
            attributesList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        if (attributesList != null) {
            attributesList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // The entity is final so the click listener keeps the attribute bound at this position,
        // not one read again when the row is tapped.
        final Attribute entity = attributesList.get(position);
        holder.menuItem.setText(entity.getName());
        holder.menuItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) ctx).onClickLeftButton();
                // The selected item's value is stored on the shared REST helper before
                // loadFragment(WEBVIEW_SECTION), so that fragment can read it when it loads.
                RESTHelper.getInstance().menuURL = entity.getValue();
                ((MainActivity) ctx).loadFragment(MainActivity.WEBVIEW_SECTION);
                Log.e("Click", "menu");

            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return attributesList.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.menuItemTextView)
        TextView menuItem;
        @BindView(R.id.menuItemContainer)
        ConstraintLayout menuItemContainer;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
