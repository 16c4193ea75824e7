/*
 * Opens a centred pop-up with the enlarged image of one product variant on a card. The position
 * field picks the variant inside the group at the holder's current adapter position, and the
 * parent listener supplies the adapter and holder.
 */
package app.peltabex.shopping.activities;

import android.view.ViewGroup;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import app.peltabex.shopping.R;

import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

public class SubProductListActivity$CardAdapter$7$1 implements View.OnClickListener {
    public final SubProductListActivity$CardAdapter$7 parent;
    public final int position;

    public SubProductListActivity$CardAdapter$7$1(SubProductListActivity$CardAdapter$7 parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Each click builds a new dialog and replaces the one stored on the activity.
        SubProductListActivity.setImageDialog(parent.cardAdapter.activity, new DialogPlusBuilder(parent.cardAdapter.activity.context).setContentHolder(new ViewHolder(R.layout.image_pop_up)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).create());
        // The group is looked up at click time, while position was fixed when this listener was
        // made.
        final SubProductListActivity.ProductCodeWiseProduct productCodeWiseProduct = parent.cardAdapter.productList.get(parent.holder.getAdapterPosition()).products.get(position);
        // The image view is found inside the new dialog's content, so this must run after the
        // dialog has been created and stored.
        final ImageView imageView = (ImageView) SubProductListActivity.getImageDialog(parent.cardAdapter.activity).findViewById(R.id.productImage1);
        // The image path is appended to a fixed image host. A loading drawable shows until the
        // image arrives, and the transparent app icon replaces it on failure.
        Picasso.with(parent.cardAdapter.activity.context).load("https://simg.shop-backend.example/" + productCodeWiseProduct.getProduct_image()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(imageView);
        SubProductListActivity.getImageDialog(parent.cardAdapter.activity).show();
    }
}
