/*
 * Describes one configurable field with a name, column, filter value and a list of Item entries,
 * and maps status codes to color ints from the app resources. getNameById searches the items list,
 * while the two color methods use only their arguments and the passed Context.
 */
package com.quavarix.dyrsty.bean;

import android.content.Context;

import com.quavarix.dyrsty.R;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the runtime computes one from the class
 * shape and any field change alters it; the items list and its elements must also be serializable
 * for serialization to succeed.
 */
public class ClueConfig implements Serializable{

    private String name;
    private String column;
    private int filter;
    private List<Item> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }



    /**
     * Scans items in list order and returns the name of the first entry whose id equals the
     * argument, or an empty string when none match; items must be set first, since a null list
     * makes the for-each throw NullPointerException.
     */
    public String getNameById(int id)
    {
        for (Item item:getItems()){
            if(id==item.getId()){
                return item.getName();
            }
        }
        return "";
    }
    /**
     * Status 1 and 40 share color_FE6012, 10 and 100 share color_text_light; any unlisted value,
     * such as 5, yields color_transparent.
     */
    public int getTextColorForStatus(Context mContext ,int status){

        switch (status){
            case 1:
                return  mContext.getResources().getColor(R.color.color_FE6012);
            case 10:
                 return  mContext.getResources().getColor(R.color.color_text_light);
            case 20:
                return  mContext.getResources().getColor(R.color.color_selected);
            case 30:
                return  mContext.getResources().getColor(R.color.color_3CBD27);
            case 40:
                return  mContext.getResources().getColor(R.color.color_FE6012);
            case 100:
                return  mContext.getResources().getColor(R.color.color_text_light);
            default:
                return mContext.getResources().getColor(R.color.color_transparent);
        }
    }
    /**
     * Unlike getTextColorForStatus, an unmatched status returns the plain int 0 instead of a
     * resource lookup.
     */
    public int getNodeStatus(Context context,int status) {
        switch (status) {
            case 0:
                return context.getResources().getColor(R.color.color_text_light);
            case 1:
                return context.getResources().getColor(R.color.color_selected);
            case 2:
                return context.getResources().getColor(R.color.color_3CBD27);
            default:
                return 0;
        }
    }

}
