/*
 * When the raw-type label is clicked, its text becomes the adapter's selectedName and the card
 * title is rebuilt as type, name and size. The variant comes from the group at the holder's
 * current position and the index captured when the listener was made.
 */
package app.peltabex.shopping.fragments;

import android.view.View;

public class SubCatProductFragment$CardAdapter$7$3 implements View.OnClickListener {
   public final SubCatProductFragment$CardAdapter$7 this$2;
   public final int val$position;

   public SubCatProductFragment$CardAdapter$7$3(SubCatProductFragment$CardAdapter$7 outer, int position) {
      this.this$2 = outer;
      this.val$position = position;
   }

   @Override
   public void onClick(View view) {
      this.this$2.this$1.selectedName = this.this$2.holder.rawTypeText.getText().toString();
      SubCatProductFragment.ProductCodeWiseProduct product = this.this$2.this$1.productList.get(this.this$2.holder.getAdapterPosition()).products.get(this.val$position);
      SubCatProductFragment.CardAdapter.MainViewHolder holder = this.this$2.holder;
      String productName = product.getProduct_name();
      String selectedName = this.this$2.this$1.selectedName;
      // For example, a label reading "Raw", name "Mango" and size "500 gm" gives "Raw Mango 500
      // gm". A second click rebuilds the title from the stored name rather than from the displayed
      // text, so the type is not repeated.
      holder.productNameText.setText(selectedName + " " + productName + " " + product.getProduct_size());
   }
}
