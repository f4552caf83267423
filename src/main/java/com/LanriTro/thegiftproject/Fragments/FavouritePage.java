/*
 * Shows the favourites saved in the local database as a three-column grid. The list is read once,
 * through DbHelper, when the view is built, and handed to FavoRecView.
 */
package com.LanriTro.thegiftproject.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LanriTro.thegiftproject.CustomAdapterFavorite.FavoRecView;
import com.LanriTro.thegiftproject.DBDir.DbHelper;
import com.LanriTro.thegiftproject.Model.FavouriteItems;
import com.LanriTro.thegiftproject.R;

import java.util.ArrayList;

public class FavouritePage extends Fragment {
    View parentholder;
    Activity referencedactivity;
    RecyclerView favitemlist;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentholder = inflater.inflate(R.layout.fragment_favourite_page, container, false);
        favitemlist = parentholder.findViewById(R.id.favourtie_items_gridview);
        DbHelper dbHelper = new DbHelper(getActivity());
        // This is a single read and nothing in this fragment reloads it. Favourites added while
        // the page is open appear only after the view is created again.
        ArrayList<FavouriteItems> favouriteItemsadapter = dbHelper.getallfavoriteenhanced();
        favitemlist.setHasFixedSize(true);
        //layout manager instance for recyclerview
        GridLayoutManager grid = new GridLayoutManager(referencedactivity, 3,
                GridLayoutManager.VERTICAL, false);
        favitemlist.setLayoutManager(grid);
        //passing our list to RecyclerView adapter i made with constructor
        FavoRecView favitemadd = new FavoRecView(favouriteItemsadapter, getActivity());
        //set adapter to recycle view
        favitemlist.setAdapter(favitemadd);

        return parentholder;
    }
}
