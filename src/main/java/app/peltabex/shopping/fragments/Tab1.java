/*
 * Shows the three-product card layout with no data binding or state; the view is not attached to
 * the container at inflation, because the fragment manager attaches it.
 */
package app.peltabex.shopping.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.peltabex.shopping.R;

public class Tab1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_view_for_three_product_view, container, false);

        return v;
    }
}
