/*
 * Click listener for a card's product image that shows a larger copy of it in a centered pop-up.
 * Each click builds a new DialogPlus dialog from the image_pop_up layout and stores it on the
 * activity. It then loads into it the image of the product at the spinner index captured when the
 * listener was made. Offline, no dialog is built and only the activity's snackbar is shown.
 */
package app.peltabex.shopping.activities;

import android.view.ViewGroup;
import android.view.Gravity;
import support.common.view.util.AppHelper;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.utils.Connectivity;
import app.peltabex.shopping.utils.GateWay;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Picasso;

public class OffersActivity$CardAdapter$7$1 implements View.OnClickListener {
    public final OffersActivity$CardAdapter$7 parent;
    public final int position;

    public OffersActivity$CardAdapter$7$1(OffersActivity$CardAdapter$7 this$1, int i) {
        this.parent = this$1;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        if (Connectivity.isConnected(this.parent.cardAdapter.offersActivity)) {
            OffersActivity offersActivity = this.parent.cardAdapter.offersActivity;
            OffersActivity.setImageDialog(offersActivity, DialogPlus.newDialog(offersActivity).setContentHolder(new ViewHolder(R.layout.image_pop_up)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).create());
            OffersActivity.productCodeWithProductList pcwpl =
                    this.parent.cardAdapter.productCodeLists
                            .get(this.parent.holder.getAdapterPosition());
            // This uses the captured spinner index rather than the group's stored position; the
            // selection listener sets both to the same value.
            OffersActivity.ProductCodeWiseProduct product = pcwpl.products.get(this.position);
            ImageView productImage = (ImageView) OffersActivity.getImageDialog(this.parent.cardAdapter.offersActivity).findViewById(R.id.productImage1);
            // Picasso shows the loading drawable while fetching and the transparent app icon if
            // the load fails. The dialog is shown right after, without waiting for the image.
            Picasso.with(this.parent.cardAdapter.offersActivity)
                    .load(AppHelper.createBuilder("https://simg.shop.example/").append(product.getProduct_image()).toString())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.ic_app_transparent)
                    .into(productImage);
            Log.e("SimgPath", "https://simg.shop.example/" + product.getProduct_image());
            OffersActivity.getImageDialog(this.parent.cardAdapter.offersActivity).show();
            return;
        }
        new GateWay(this.parent.cardAdapter.offersActivity).displaySnackBar(OffersActivity.getSnackBarView(this.parent.cardAdapter.offersActivity));
    }
}
