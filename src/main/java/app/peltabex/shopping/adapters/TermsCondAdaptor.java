/*
 * Shows questions, each with a title and two radio options in a RadioGroup, and keeps each row's
 * answer across view recycling. checkedIds maps an adapter position to the checked button's view
 * id. Binding detaches the group's listener, restores or clears the check from that map, then
 * attaches a new listener that records later choices and shows a toast with the chosen option's
 * label. The detach must come first because check and clearCheck fire the listener.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.TermCondModel;

import java.util.ArrayList;

public class TermsCondAdaptor extends RecyclerView.Adapter<TermsCondAdaptor.ViewHolder_Condi> {

    public ArrayList<TermCondModel> items;
    public Context context;
    /**
     * Key is adapter position and value is the checked RadioButton id; a missing key means no
     * answer. Keys are not shifted when items are inserted or removed, so answers stay with
     * positions, not with items.
     */
    private final SparseIntArray checkedIds = new SparseIntArray();

    public TermsCondAdaptor(ArrayList<TermCondModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TermsCondAdaptor.ViewHolder_Condi holder, int position) {
       holder.title.setText(items.get(position).getTitle());
       holder.option1.setText(items.get(position).getOption1());
       holder.option2.setText(items.get(position).getOption2());

       // Without this, the check or clearCheck below would run the old listener, writing to the
       // map and showing a toast for an answer that is only being restored.
       holder.radioGroup.setOnCheckedChangeListener(null);
       // -1 is the no-entry default, and it matches the id RadioGroup reports when nothing is
       // checked.
       int savedId = checkedIds.get(position, -1);
       if (savedId != -1) {
           holder.radioGroup.check(savedId);
       } else {
           holder.radioGroup.clearCheck();
       }

       holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               // The position is read when the event fires, not taken from the bind parameter,
               // because the row may have moved since binding; NO_POSITION during a pending layout
               // stores nothing.
               int pos = holder.getAdapterPosition();
               if (pos != RecyclerView.NO_POSITION) {
                   checkedIds.put(pos, checkedId);
               }
               // A checkedId of -1, as clearCheck reports, finds no view, so the null check skips
               // the toast.
               RadioButton radioButton = group.findViewById(checkedId);
               if (radioButton != null){
                   Toast.makeText(context,radioButton.getText(),Toast.LENGTH_SHORT).show();
               }
           }
       });
    }

    @NonNull
    @Override
    public TermsCondAdaptor.ViewHolder_Condi onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_items_layout,parent,false);
        return new ViewHolder_Condi(view);
    }



    public class ViewHolder_Condi extends RecyclerView.ViewHolder{

        public TextView title;
        public RadioButton option1;
        public RadioButton option2;
        public RadioGroup radioGroup;

        public ViewHolder_Condi(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            option1 = itemView.findViewById(R.id.radioButton1);
            option2 = itemView.findViewById(R.id.radioButton2);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            radioGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        /**
         * Lets the owner attach a listener to the whole row; it is independent of the RadioGroup
         * listener and does not touch checkedIds.
         */
        public  void setOnClickListener(View.OnClickListener onClickListener){
            itemView.setOnClickListener(onClickListener);
        }
    }
}
