/*
 * Shows multiple-choice questions as RecyclerView rows, each with question and description images
 * and four radio options, and scores each answer when it is tapped. A parallel QUEST list, with
 * one entry per question at the same index, records whether a row was answered, which button was
 * checked and the chosen letter. When a recycled row is bound again, that record restores its
 * locked state. onBindViewHolder restores this state first, then installs click listeners that
 * record the choice, lock the row, reveal the description and update running score fields on the
 * MainActivity passed in as context.
 */
package com.belrivo.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrivo.myapplication.AdapterClass.QUEST;
import com.belrivo.myapplication.AdapterClass.Question;
import com.belrivo.myapplication.MainActivity;
import com.belrivo.myapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose per-question answer state lives in QuestID rather than in the views, because
 * RecyclerView reuses row views for other positions.
 */
public class TestAdapter  extends RecyclerView.Adapter<TestAdapter.ViewHolder> {



    /**
     * Used for image loading, string resources and, on every click, cast to MainActivity, so any
     * other Context type fails with ClassCastException once an option is tapped.
     */
    Context context;
    /**
     * Questions in display order; position in this list is the question number shown minus one.
     */
    public List<Question> arrayList;
    /**
     * Answer state indexed like arrayList: isAnswered, checkedId (a radio button id), selectedopt
     * (A to D) and isCorrect. It is filled only in the constructor, so its length must keep
     * matching arrayList for get(position) to succeed.
     */
    public List<QUEST> QuestID;

    /**
     * Takes the list by reference; one fresh QUEST per question is created here, so every question
     * starts unanswered.
     */
    public TestAdapter(Context context, List<Question> list){

        this.context = context;
        this.arrayList = list;

        // An empty list yields an empty QuestID and no rows.
        QuestID = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            QuestID.add(new QUEST());
        }

    }

    /**
     * Inflates one custom_test_1 row without attaching it, which RecyclerView requires.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_test_1, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Binds text, images and saved answer state to a possibly recycled holder, then replaces all
     * four listeners. Each listener closes over this call's position and quest, which is why they
     * are set again on every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Question quest = arrayList.get(position);
        // Shows a 1-based number, so position 0 reads "Q. 1".
        holder.text_qid.setText("Q. "+(position+1));
        // mrk is a String here, so setText takes it as text rather than as a resource id.
        holder.text_marks.setText(quest.mrk);

        // question and description hold image paths appended to the ImageUrl string resource;
        // Glide fetches them into the ImageViews.
        Glide.with(context).load(context.getResources().getString(R.string.ImageUrl) + quest.question).into(holder.text_question);
        Glide.with(context).load(context.getResources().getString(R.string.ImageUrl) + quest.description).into(holder.txt_description);

        if (QuestID.get(position).isAnswered){
            // An answered question shows its saved choice and its description with all four
            // options locked, and the other three option rows lose any background.
            holder.lin_desc.setVisibility(View.VISIBLE);
            // checkedId holds the id stored by whichever listener fired; the chosen row's
            // background is left untouched while the other three are cleared.
            switch (QuestID.get(position).checkedId){

                case R.id.radio_button_option_1:
                    holder.radio_button_option_1.setChecked(true);
                    holder.radio_button_option_2.setChecked(false);
                    holder.radio_button_option_3.setChecked(false);
                    holder.radio_button_option_4.setChecked(false);

                    holder.radio_button_option_4.setEnabled(false);
                    holder.radio_button_option_2.setEnabled(false);
                    holder.radio_button_option_3.setEnabled(false);
                    holder.radio_button_option_1.setEnabled(false);

                    holder.lin_2.setBackgroundResource(0);
                    holder.lin_3.setBackgroundResource(0);
                    holder.lin_4.setBackgroundResource(0);

                    break;

                case R.id.radio_button_option_2:
                    holder.radio_button_option_2.setChecked(true);
                    holder.radio_button_option_1.setChecked(false);
                    holder.radio_button_option_3.setChecked(false);
                    holder.radio_button_option_4.setChecked(false);

                    holder.radio_button_option_4.setEnabled(false);
                    holder.radio_button_option_2.setEnabled(false);
                    holder.radio_button_option_3.setEnabled(false);
                    holder.radio_button_option_1.setEnabled(false);

                    holder.lin_1.setBackgroundResource(0);
                    holder.lin_3.setBackgroundResource(0);
                    holder.lin_4.setBackgroundResource(0);
                    break;

                case R.id.radio_button_option_3:
                    holder.radio_button_option_3.setChecked(true);
                    holder.radio_button_option_1.setChecked(false);
                    holder.radio_button_option_2.setChecked(false);
                    holder.radio_button_option_4.setChecked(false);

                    holder.radio_button_option_4.setEnabled(false);
                    holder.radio_button_option_2.setEnabled(false);
                    holder.radio_button_option_3.setEnabled(false);
                    holder.radio_button_option_1.setEnabled(false);

                    holder.lin_2.setBackgroundResource(0);
                    holder.lin_1.setBackgroundResource(0);
                    holder.lin_4.setBackgroundResource(0);

                    break;

                case R.id.radio_button_option_4:
                    holder.radio_button_option_4.setChecked(true);
                    holder.radio_button_option_1.setChecked(false);
                    holder.radio_button_option_2.setChecked(false);
                    holder.radio_button_option_3.setChecked(false);

                    holder.radio_button_option_4.setEnabled(false);
                    holder.radio_button_option_2.setEnabled(false);
                    holder.radio_button_option_3.setEnabled(false);
                    holder.radio_button_option_1.setEnabled(false);

                    holder.lin_2.setBackgroundResource(0);
                    holder.lin_3.setBackgroundResource(0);
                    holder.lin_1.setBackgroundResource(0);
                    break;
            }
        } else {
            // Unanswered rows must undo every change a previous question may have left on this
            // recycled holder: checks, hidden description, backgrounds and disabled buttons.
            holder.radio_button_option_1.setChecked(false);
            holder.radio_button_option_2.setChecked(false);
            holder.radio_button_option_3.setChecked(false);
            holder.radio_button_option_4.setChecked(false);
            holder.lin_desc.setVisibility(View.GONE);

            holder.lin_1.setBackgroundResource(0);
            holder.lin_2.setBackgroundResource(0);
            holder.lin_3.setBackgroundResource(0);
            holder.lin_4.setBackgroundResource(0);

            holder.radio_button_option_1.setEnabled(true);
            holder.radio_button_option_2.setEnabled(true);
            holder.radio_button_option_3.setEnabled(true);
            holder.radio_button_option_4.setEnabled(true);

        }

        // Option A handler. All four handlers share one pattern and differ only in button id and
        // letter: they record the choice, lock the row and score it against quest.correctoption.
        holder.radio_button_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State is written to QuestID before anything else, so a later rebind of this
                // position shows the answer as locked.
                QuestID.get(position).isAnswered = true;
                QuestID.get(position).checkedId = R.id.radio_button_option_1;
                QuestID.get(position).selectedopt = "A";

                // Disabling every option allows one answer per question, so marks for a question
                // are counted at most once.
                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);

                // correctoption is compared as an exact, case-sensitive letter, so "a" would not
                // match "A".
                if (quest.correctoption.equals("A")) {
                    QuestID.get(position).isCorrect = true;

                    // For exam_name "NEET" a correct answer is worth a fixed 4. For any other exam
                    // it is worth quest.mrk parsed as an int, and a non-numeric mrk throws
                    // NumberFormatException.
                    if ( ((MainActivity) context).exam_name.equals("NEET")){
                        ((MainActivity) context).total_marks += 4;
                    }else{
                        ((MainActivity) context).total_marks += Integer.parseInt(quest.mrk);
                    }

                } else {
                    // Wrong answers add no marks directly; they feed the shared total_wrong
                    // counter used for negative marking.
                    QuestID.get(position).isCorrect = false;

                    ((MainActivity) context).total_wrong++;

                    // Every total_wrong_question wrong answers cost decrease_marks_by. Example:
                    // with 3 and 1, the third wrong answer subtracts 1 and resets the counter, and
                    // the sixth subtracts another. The test is equality, so the counter must reach
                    // the threshold exactly.
                    if (((MainActivity) context).total_wrong == ((MainActivity) context).total_wrong_question){
                        ((MainActivity) context).total_wrong = 0;
                        ((MainActivity) context).total_marks -= ((MainActivity) context).decrease_marks_by;
                    }


                }
            }
        });

        // Option B handler, same steps as option A with letter "B".
        holder.radio_button_option_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestID.get(position).isAnswered = true;
                QuestID.get(position).checkedId = R.id.radio_button_option_2;
                QuestID.get(position).selectedopt = "B";

                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);

                if (quest.correctoption.equals("B")){
                    QuestID.get(position).isCorrect = true;

                    if ( ((MainActivity) context).exam_name.equals("NEET")){
                        ((MainActivity) context).total_marks += 4;
                    }else{
                        ((MainActivity) context).total_marks += Integer.parseInt(quest.mrk);
                    }



                } else {
                    QuestID.get(position).isCorrect = false;

                    ((MainActivity) context).total_wrong++;

                    if (((MainActivity) context).total_wrong == ((MainActivity) context).total_wrong_question){
                        ((MainActivity) context).total_wrong = 0;
                        ((MainActivity) context).total_marks -= ((MainActivity) context).decrease_marks_by;
                    }
                }

            }
        });

        // Option C handler, same steps as option A with letter "C".
        holder.radio_button_option_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestID.get(position).isAnswered = true;
                QuestID.get(position).checkedId = R.id.radio_button_option_3;
                QuestID.get(position).selectedopt = "C";

                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);

                if (quest.correctoption.equals("C")){
                    QuestID.get(position).isCorrect = true;

                    if ( ((MainActivity) context).exam_name.equals("NEET")){
                        ((MainActivity) context).total_marks += 4;
                    }else{
                        ((MainActivity) context).total_marks += Integer.parseInt(quest.mrk);
                    }


                } else {
                    QuestID.get(position).isCorrect = false;

                    ((MainActivity) context).total_wrong++;

                    if (((MainActivity) context).total_wrong == ((MainActivity) context).total_wrong_question){
                        ((MainActivity) context).total_wrong = 0;
                        ((MainActivity) context).total_marks -= ((MainActivity) context).decrease_marks_by;
                    }
                }

            }
        });

        // Option D handler, same steps as option A with letter "D".
        holder.radio_button_option_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestID.get(position).isAnswered = true;
                QuestID.get(position).checkedId = R.id.radio_button_option_4;
                QuestID.get(position).selectedopt = "D";

                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);

                if (quest.correctoption.equals("D")){
                    QuestID.get(position).isCorrect = true;

                    if ( ((MainActivity) context).exam_name.equals("NEET")){
                        ((MainActivity) context).total_marks += 4;
                    }else{
                        ((MainActivity) context).total_marks += Integer.parseInt(quest.mrk);
                    }


                } else {
                    QuestID.get(position).isCorrect = false;

                    ((MainActivity) context).total_wrong++;

                    if (((MainActivity) context).total_wrong == ((MainActivity) context).total_wrong_question){
                        ((MainActivity) context).total_wrong = 0;
                        ((MainActivity) context).total_marks -= ((MainActivity) context).decrease_marks_by;
                    }

                }

            }
        });

    }

    /**
     * Row count follows arrayList, not QuestID.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's views once per inflation so binding needs no repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text_qid, text_marks;
        private ImageView text_question,txt_description;
        private RadioButton radio_button_option_1, radio_button_option_2, radio_button_option_3, radio_button_option_4;
        LinearLayout lin_1, lin_2, lin_3, lin_4,lin_desc;

        /**
         * Every id looked up here must exist in custom_test_1, or the field stays null and binding
         * fails.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            text_qid = itemView.findViewById(R.id.text_qid);
            text_marks = itemView.findViewById(R.id.text_marks);
            txt_description = itemView.findViewById(R.id.txt_description);
            lin_desc = itemView.findViewById(R.id.lin_desc);
            text_question = itemView.findViewById(R.id.text_question);
            radio_button_option_1 = itemView.findViewById(R.id.radio_button_option_1);
            radio_button_option_2 = itemView.findViewById(R.id.radio_button_option_2);
            radio_button_option_3 = itemView.findViewById(R.id.radio_button_option_3);
            radio_button_option_4 = itemView.findViewById(R.id.radio_button_option_4);
            lin_1 = itemView.findViewById(R.id.lin_1);
            lin_2 = itemView.findViewById(R.id.lin_2);
            lin_3 = itemView.findViewById(R.id.lin_3);
            lin_4 = itemView.findViewById(R.id.lin_4);
        }
    }
}
