/*
 * Feeds a ViewPager with image slides. For each page, instantiateItem inflates custom_slider, has
 * Picasso load the slide's image URL into its ImageView, adds the view to the container and
 * returns that view as the page key. isViewFromObject relies on that identity, and destroyItem
 * removes the same object.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.SliderModel;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SliderModel> sliders;



    public SliderPagerAdapter(Context context, ArrayList<SliderModel> sliders) {
        this.context = context;
        this.sliders = sliders;
        // The inflater is fetched once from the context and reused for every page.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return sliders.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check works because instantiateItem returns the inflated view itself as the
        // page key.
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.custom_slider,container,false);
        ImageView sliderImageView = view.findViewById(R.id.iv_slider);

        // Loading runs asynchronously; if it fails, the picodellogo drawable is shown instead.
        Picasso.with(context).load(sliders.get(position).getImgUrl()).error(R.drawable.picodellogo)
                .into(sliderImageView);

        // PagerAdapter leaves adding the page view to the adapter, so it must join the container
        // before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so this cast needs custom_slider's
        // root to be a CardView or it throws ClassCastException.
        CardView layout = (CardView) object;
        container.removeView(layout);
    }

}
