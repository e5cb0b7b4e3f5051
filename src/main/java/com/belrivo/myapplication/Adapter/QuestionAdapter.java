/*
 * Shows a multiple-choice quiz, one question per row with four radio-button options, and scores
 * answers as they are picked. The constructor builds QuestID, a list of QUEST records parallel to
 * the question list. QuestID keeps each question's answered flag, checked button id, chosen letter
 * and correctness across view recycling. onBindViewHolder first restores a row from its QUEST
 * record, then sets click listeners that write a new answer into that record. The listeners also
 * update the score fields of the context, which must be a MainActivity. Each question can be
 * answered once: picking an option disables all four buttons and reveals the description panel.
 */
package com.belrivo.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.myapplication.AdapterClass.QUEST;
import com.belrivo.myapplication.AdapterClass.Question;
import com.belrivo.myapplication.Encryption;
import com.belrivo.myapplication.MainActivity;
import com.belrivo.myapplication.R;

import java.util.ArrayList;
import java.util.List;

import katex.hourglass.in.mathlib.MathView;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    Context context;
    /**
     * Indexed by adapter position; QuestID uses the same positions.
     */
    public List<Question> arrayList;
    /**
     * Per-question answer state, read on bind and written on click; being public, it can be read
     * outside the adapter after answers are given.
     */
    public List<QUEST> QuestID;

    public QuestionAdapter(Context ctxt, List<Question> arrayLst){
        context=ctxt;
        arrayList=arrayLst;
        QuestID=new ArrayList<>();
        // One fresh QUEST per question present at construction; the question list must not grow
        // afterwards, since binding a position with no QUEST entry throws
        // IndexOutOfBoundsException.
        for (int i=0;i<arrayList.size();i++) {
            QuestID.add(new QUEST());
        }
    }

    @NonNull
    @Override
    public QuestionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_test, parent, false);
        return new QuestionAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView text_qid,text_marks;
        private MathView txt_description;
        LinearLayout lin_desc;
        private MathView text_question,txt_option_1,txt_option_2,txt_option_3,txt_option_4;
        private RadioButton radio_button_option_1,radio_button_option_2,radio_button_option_3,radio_button_option_4;
        LinearLayout lin_1,lin_2,lin_3,lin_4;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_qid = itemView.findViewById(R.id.text_qid);
            text_marks = itemView.findViewById(R.id.text_marks);
            txt_description = itemView.findViewById(R.id.txt_description);
            lin_desc=itemView.findViewById(R.id.lin_desc);
            text_question = itemView.findViewById(R.id.text_question);
            txt_option_1 = itemView.findViewById(R.id.txt_option_1);
            txt_option_2 = itemView.findViewById(R.id.txt_option_2);
            txt_option_3 = itemView.findViewById(R.id.txt_option_3);
            txt_option_4 = itemView.findViewById(R.id.txt_option_4);
            radio_button_option_1 = itemView.findViewById(R.id.radio_button_option_1);
            radio_button_option_2 = itemView.findViewById(R.id.radio_button_option_2);
            radio_button_option_3 = itemView.findViewById(R.id.radio_button_option_3);
            radio_button_option_4 = itemView.findViewById(R.id.radio_button_option_4);
            lin_1=itemView.findViewById(R.id.lin_1);
            lin_2=itemView.findViewById(R.id.lin_2);
            lin_3=itemView.findViewById(R.id.lin_3);
            lin_4=itemView.findViewById(R.id.lin_4);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionAdapter.ViewHolder holder, int position) {

        final Question quest = arrayList.get(position);
        // Numbering is 1-based: position 0 shows "Q. 1".
        holder.text_qid.setText("Q. "+(position+1));
        holder.text_marks.setText(quest.mrk);
        // question, description and correctoption are stored encrypted and decrypted each time
        // they are used.
        holder.text_question.setDisplayText(Encryption.decrypt(quest.question).getData());
        holder.txt_description.setDisplayText(Encryption.decrypt(quest.description).getData());

        // Holders are recycled, so each bind sets the buttons' checked and enabled state and the
        // option backgrounds explicitly; otherwise a row could show a previous question's answer.
        if (QuestID.get(position).isAnswered) {
            holder.lin_desc.setVisibility(View.VISIBLE);
            // checkedId holds the id of the button that was picked. The matching case checks that
            // button, unchecks the other three and disables all four. It also clears the
            // backgrounds of the three unchosen option rows, leaving the chosen row's background
            // as it is.
            switch (QuestID.get(position).checkedId) {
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
                // An answered record whose checkedId matches no button leaves the buttons as the
                // recycled view had them; only the description panel is shown.
                default:
                    break;
            }
        } else {
            // Unanswered: every option is unchecked, stripped of background and enabled again so
            // the question can be answered.
            holder.radio_button_option_1.setChecked(false);
            holder.radio_button_option_2.setChecked(false);
            holder.radio_button_option_3.setChecked(false);
            holder.radio_button_option_4.setChecked(false);
            // The description panel is hidden until the question is answered.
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

        // Each of the four listeners follows the same steps with its own letter A, B, C or D. It
        // uses the position captured at bind time. The listener records the answer, disables all
        // four buttons at once so a second tap cannot score the question twice, then scores it.
        holder.radio_button_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestID.get(position).isAnswered=true;
                QuestID.get(position).checkedId=R.id.radio_button_option_1;
                QuestID.get(position).selectedopt="A";
                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);
                // The correct letter is decrypted again on each click and compared with this
                // button's letter, here "A".
                if (Encryption.decrypt(quest.correctoption).getData().equals("A")) {
                    QuestID.get(position).isCorrect = true;
                    // Marks are added only when exam_name equals "NEET", 4 per correct answer; for
                    // any other exam a correct answer changes no totals here.
                    if(((MainActivity)context).exam_name.equals("NEET")){
                        ((MainActivity)context).total_marks += 4;
                    }
                } else {
                    QuestID.get(position).isCorrect = false;
                    ((MainActivity)context).total_wrong++;
                    // Every total_wrong_question wrong answers cost decrease_marks_by once, for
                    // any exam. Example: with total_wrong_question 3 and decrease_marks_by 1, the
                    // first two wrong answers raise total_wrong to 1 and 2 and cost nothing. The
                    // third makes it 3, resets it to 0 and takes 1 off total_marks.
                    if(((MainActivity)context).total_wrong == ((MainActivity)context).total_wrong_question) {
                        ((MainActivity) context).total_wrong = 0;
                        ((MainActivity)context).total_marks -= ((MainActivity)context).decrease_marks_by;
                    }
                }
            }
        });

        // Same steps as option 1, recording option 2 and letter B.
        holder.radio_button_option_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestID.get(position).isAnswered=true;
                QuestID.get(position).checkedId=R.id.radio_button_option_2;
                QuestID.get(position).selectedopt="B";
                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);
                    if (Encryption.decrypt(quest.correctoption).getData().equals("B")) {
                        QuestID.get(position).isCorrect = true;
                        if(((MainActivity)context).exam_name.equals("NEET")){
                            ((MainActivity)context).total_marks += 4;
                        }
                    } else {
                        QuestID.get(position).isCorrect = false;
                        ((MainActivity)context).total_wrong++;
                        if(((MainActivity)context).total_wrong == ((MainActivity)context).total_wrong_question) {
                            ((MainActivity) context).total_wrong = 0;
                            ((MainActivity)context).total_marks -= ((MainActivity)context).decrease_marks_by;
                        }
                    }

            }
        });

        // Same steps, recording option 3 and letter C.
        holder.radio_button_option_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestID.get(position).isAnswered=true;
                QuestID.get(position).checkedId=R.id.radio_button_option_3;
                QuestID.get(position).selectedopt="C";
                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);
                    if (Encryption.decrypt(quest.correctoption).getData().equals("C")) {
                        QuestID.get(position).isCorrect = true;
                        if(((MainActivity)context).exam_name.equals("NEET")){
                            ((MainActivity)context).total_marks += 4;
                        }
                    } else {
                        QuestID.get(position).isCorrect = false;
                        ((MainActivity)context).total_wrong++;
                        if(((MainActivity)context).total_wrong == ((MainActivity)context).total_wrong_question) {
                            ((MainActivity) context).total_wrong = 0;
                            ((MainActivity)context).total_marks -= ((MainActivity)context).decrease_marks_by;
                        }
                    }
            }
        });

        // Same steps, recording option 4 and letter D.
        holder.radio_button_option_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestID.get(position).isAnswered=true;
                QuestID.get(position).checkedId=R.id.radio_button_option_4;
                QuestID.get(position).selectedopt="D";
                holder.radio_button_option_1.setEnabled(false);
                holder.radio_button_option_2.setEnabled(false);
                holder.radio_button_option_3.setEnabled(false);
                holder.radio_button_option_4.setEnabled(false);
                holder.lin_desc.setVisibility(View.VISIBLE);
                    if (Encryption.decrypt(quest.correctoption).getData().equals("D")) {
                        QuestID.get(position).isCorrect = true;
                        if(((MainActivity)context).exam_name.equals("NEET")){
                            ((MainActivity)context).total_marks += 4;
                        }
                    } else {
                        QuestID.get(position).isCorrect = false;
                        ((MainActivity)context).total_wrong++;
                        if(((MainActivity)context).total_wrong == ((MainActivity)context).total_wrong_question) {
                            ((MainActivity) context).total_wrong = 0;
                            ((MainActivity)context).total_marks -= ((MainActivity)context).decrease_marks_by;
                        }
                    }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts questions; QuestID must be at least this long for every bind to find its record.
        return arrayList.size();
    }

}
