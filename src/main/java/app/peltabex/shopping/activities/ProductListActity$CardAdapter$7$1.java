/*
 * Shows a larger picture of one product variant in a centered DialogPlus popup, loaded by Picasso.
 */
package app.peltabex.shopping.activities;

import android.view.ViewGroup;
import android.view.Gravity;
import support.util.text.helper.AppHelper;

import android.view.View;
import android.widget.ImageView;

import app.peltabex.shopping.R;

import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

public class ProductListActity$CardAdapter$7$1 implements View.OnClickListener {
    public final ProductListActity$CardAdapter$7 owner;
    public final int position;

    public ProductListActity$CardAdapter$7$1(ProductListActity$CardAdapter$7 owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // A new popup is built on every tap and stored on the activity, replacing any earlier one.
        // Its height wraps the image layout.
        ProductListActity.setDialogPlus(owner.this$1.activity, new DialogPlusBuilder(owner.this$1.activity.context).setContentHolder(new ViewHolder(R.layout.image_pop_up)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).create());
        // position is the variant index captured when this listener was created, while the row
        // index is read from the holder at tap time.
        ProductListActity.ProductCodeWiseProduct product = owner.this$1.productList.get(owner.val$holder.getAdapterPosition()).products.get(position);
        ImageView imageView = (ImageView) ProductListActity.getDialogPlus(owner.this$1.activity).findViewById(R.id.productImage1);
        // The image path is appended to a fixed image host. A loading drawable shows while
        // fetching, and the transparent app icon shows if the load fails.
        Picasso.with(owner.this$1.activity.context).load(AppHelper.builderOf("https://simg.store.example/").append(product.getProduct_image()).toString()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(imageView);
        ProductListActity.getDialogPlus(owner.this$1.activity).show();
    }
}
