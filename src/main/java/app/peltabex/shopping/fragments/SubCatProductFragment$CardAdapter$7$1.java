/*
 * Opens an enlarged image popup for one product variant when clicked. A new DialogPlus using the
 * image_pop_up layout is built, centred and sized to its content, then stored on the fragment. The
 * variant is found from the holder's current adapter position plus the captured variant index.
 * Picasso then loads its image into the popup's ImageView, with a loading placeholder and a
 * fallback image on error, before the popup is shown.
 */
package app.peltabex.shopping.fragments;

import android.view.ViewGroup;
import android.view.Gravity;
import common.text.builder.helper.AppHelper;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.peltabex.shopping.R;

import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

public class SubCatProductFragment$CardAdapter$7$1 implements View.OnClickListener {
   public final SubCatProductFragment$CardAdapter$7 this$2;
   /**
    * The variant index inside the product group, fixed when the listener was made; the group
    * itself is looked up at click time.
    */
   public final int val$position;

   public SubCatProductFragment$CardAdapter$7$1(SubCatProductFragment$CardAdapter$7 outer, int position) {
      this.this$2 = outer;
      this.val$position = position;
   }

   @Override
   public void onClick(View view) {
      SubCatProductFragment fragment = this.this$2.adapter.this$0;
      FragmentActivity activity = fragment.getActivity();
      // Each click builds a new popup and replaces the one stored on the fragment.
      SubCatProductFragment.setDialogPlus(fragment, (new DialogPlusBuilder(activity)).setContentHolder(new ViewHolder(R.layout.image_pop_up)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).create());
      SubCatProductFragment.ProductCodeWiseProduct product = this.this$2.adapter.productList.get(this.this$2.holder.getAdapterPosition()).products.get(this.val$position);
      ImageView productImage = (ImageView)SubCatProductFragment.getDialogPlus(this.this$2.adapter.this$0).findViewById(R.id.productImage1);
      // The URL joins the image host with the product's stored image path. The load is
      // asynchronous, so the popup may first appear with the placeholder.
      Picasso.with(this.this$2.adapter.this$0.getActivity()).load(AppHelper.newBuilder("https://simg.shop.example/").append(product.getProduct_image()).toString()).placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent).into(productImage);
      SubCatProductFragment.getDialogPlus(this.this$2.adapter.this$0).show();
   }
}
