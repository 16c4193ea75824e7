/*
 * Binds EventModel entries to rows that each show a question and four radio options, reading every
 * text through its getter on each bind.
 */
package app.peltabex.shopping.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.peltabex.shopping.R;
import app.peltabex.shopping.model.EventModel;

import java.util.ArrayList;

public class EventAdaptor extends RecyclerView.Adapter<EventAdaptor.EventHolder> {

    /**
     * Its size drives getItemCount, and entries are read by index on each bind.
     */
    public ArrayList<EventModel> events;

    public EventAdaptor(Context context, ArrayList<EventModel> events) {
        this.events = events;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder eventHolder, int i) {

        TextView questionText = eventHolder.questionText;
        RadioButton option1Radio = eventHolder.option1Radio;
        RadioButton option2Radio = eventHolder.option2Radio;
        RadioButton option3Radio = eventHolder.option3Radio;
        RadioButton option4Radio = eventHolder.option4Radio;

        questionText.setText(events.get(i).getQuestion());
        option1Radio.setText(events.get(i).getOption1());
        option2Radio.setText(events.get(i).getOption2());
        option3Radio.setText(events.get(i).getOption3());
        option4Radio.setText(events.get(i).getOption4());

        // Logs each bound question at error level under the tag "question:".
        Log.e("question:" , ""+events.get(i).getQuestion());

    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_event_items, viewGroup, false);

        return new EventHolder(view);
    }

    /**
     * Finds the five views once for each inflated row, so binds need no findViewById lookups.
     */
    public class EventHolder extends RecyclerView.ViewHolder {

        public TextView questionText;
        public RadioButton option1Radio;
        public RadioButton option2Radio;
        public RadioButton option3Radio;
        public RadioButton option4Radio;

        public EventHolder(@NonNull View itemView) {
            super(itemView);

            questionText = (TextView) itemView.findViewById(R.id.tv_question);
            option1Radio = (RadioButton) itemView.findViewById(R.id.rv_option1);
            option2Radio = (RadioButton) itemView.findViewById(R.id.rv_option2);
            option3Radio = (RadioButton) itemView.findViewById(R.id.rv_option3);
            option4Radio = (RadioButton) itemView.findViewById(R.id.rv_option4);

        }
    }


}
