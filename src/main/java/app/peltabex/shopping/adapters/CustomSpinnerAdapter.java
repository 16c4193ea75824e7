/*
 * Supplies spinner rows built from parallel string lists, with tag choosing among three layouts.
 * "homepage" and any other tag show a size, a price and an optional discounted price, while
 * "location" shows only the PriceArray text. getCount follows PriceArray, so SizeArray must be at
 * least as long, and so must DiscountPriceArray when it is not empty.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.peltabex.shopping.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {
    public final LayoutInflater inflter;
    public final ArrayList<String> PriceArray;
    public final ArrayList<String> DiscountPriceArray;
    public final ArrayList<String> SizeArray;
    /**
     * Used in a string switch in getView, where a null value would throw.
     */
    public final String tag;

    public CustomSpinnerAdapter(Context applicationContext, ArrayList<String> price, ArrayList<String> discount, ArrayList<String> quantity, String tag) {
        this.PriceArray = price;
        this.DiscountPriceArray = discount;
        this.SizeArray = quantity;
        this.tag = tag;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return PriceArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, boxed, not a list value.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call, so a grey colour or dash background set for one
        // row never carries into another.
        switch (tag) {
            case "homepage":
                view = inflter.inflate(R.layout.custom_spinner_homepage_for_price, viewGroup, false);
                TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
                TextView txtDiscountPrice = (TextView) view.findViewById(R.id.txtDiscountPrice);
                TextView txtQuantity = (TextView) view.findViewById(R.id.txtSize);
                txtQuantity.setText(SizeArray.get(i));
                txtQuantity.setMaxLines(1);
                // Price "120" with discount "99" shows "₹ 99" and a grey, dashed "₹ 120". Equal
                // values show only the price, and an empty discount list hides the discount text.
                if (DiscountPriceArray.size() > 0) {
                    if (!PriceArray.get(i).equals(DiscountPriceArray.get(i))) {
                        txtPrice.setVisibility(View.VISIBLE);
                        txtDiscountPrice.setVisibility(View.VISIBLE);
                        txtDiscountPrice.setText("\u20b9 " + DiscountPriceArray.get(i));
                        txtPrice.setTextColor(Color.parseColor("#BDBDBD"));
                        txtPrice.setBackgroundResource(R.drawable.dash);
                    } else {
                        txtPrice.setVisibility(View.VISIBLE);
                        txtDiscountPrice.setVisibility(View.GONE);
                    }
                } else {
                    txtDiscountPrice.setVisibility(View.GONE);
                }

                txtPrice.setText("\u20b9 " + PriceArray.get(i));
                break;
            case "location":
                view = inflter.inflate(R.layout.custom_spinner_homepage_for_price, viewGroup, false);
                TextView txtPrice1 = (TextView) view.findViewById(R.id.txtPrice);
                TextView txtDiscountPrice1 = (TextView) view.findViewById(R.id.txtDiscountPrice);
                TextView txtQuantity1 = (TextView) view.findViewById(R.id.txtSize);
                // Here PriceArray holds the label, shown in the size view at 14 sp and
                // left-aligned, with both price views hidden.
                txtQuantity1.setText(PriceArray.get(i));
                txtQuantity1.setTextSize(14);
                txtQuantity1.setGravity(Gravity.LEFT);
                txtPrice1.setVisibility(View.GONE);
                txtDiscountPrice1.setVisibility(View.GONE);
                break;
            // The same price logic as "homepage", on a different layout and without the one-line
            // limit on the size text.
            default:
                view = inflter.inflate(R.layout.custom_spinner_for_price, viewGroup, false);
                TextView txtPrice2 = (TextView) view.findViewById(R.id.txtPrice);
                TextView txtDiscountPrice2 = (TextView) view.findViewById(R.id.txtDiscountPrice);
                TextView txtQuantity2 = (TextView) view.findViewById(R.id.txtSize);
                txtQuantity2.setText(SizeArray.get(i));
                if (DiscountPriceArray.size() > 0) {
                    if (!PriceArray.get(i).equals(DiscountPriceArray.get(i))) {
                        txtPrice2.setVisibility(View.VISIBLE);
                        txtDiscountPrice2.setVisibility(View.VISIBLE);
                        txtDiscountPrice2.setText("\u20b9 " + DiscountPriceArray.get(i));
                        txtPrice2.setTextColor(Color.parseColor("#BDBDBD"));
                        txtPrice2.setBackgroundResource(R.drawable.dash);
                    } else {
                        txtPrice2.setVisibility(View.VISIBLE);
                        txtDiscountPrice2.setVisibility(View.GONE);
                    }
                } else {
                    txtDiscountPrice2.setVisibility(View.GONE);
                }

                txtPrice2.setText("\u20b9 " + PriceArray.get(i));
        }

        return view;
    }
}
