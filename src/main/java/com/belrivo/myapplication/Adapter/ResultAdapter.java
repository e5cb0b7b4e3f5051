/*
 * Shows a test's results, one row per MainActivity.AlertDialogClass entry. Each row loads the
 * question and description images with Glide and prints the chosen and the correct option. The
 * list and context are given once in the constructor. onBindViewHolder reads one entry per row and
 * fills the four views cached by ViewHolder.
 */
package com.belrivo.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrivo.myapplication.MainActivity;
import com.belrivo.myapplication.R;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    List<MainActivity.AlertDialogClass> myArray;
    Context context;
    public ResultAdapter(List<MainActivity.AlertDialogClass> myArray,Context context){
        this.myArray = myArray;
        this.context=context;
    }

    @NonNull
    @Override
    public ResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_test_result, parent, false);
        return new ResultAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * An ImageView despite its name: the question is shown as a loaded image.
         */
        ImageView text_question;
        ImageView text_description;
        TextView text_correct,text_ans;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_question = itemView.findViewById(R.id.text_question);
            text_description=itemView.findViewById(R.id.text_description);
            text_correct=itemView.findViewById(R.id.text_correct);
            text_ans = itemView.findViewById(R.id.text_ans);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ResultAdapter.ViewHolder holder, int position) {
        MainActivity.AlertDialogClass adc = myArray.get(position);
        // The image URL is the ImageUrl string resource followed by the entry's question value;
        // loading_img is shown while loading and also if the load fails.
        Glide.with(context).load(context.getResources().getString(R.string.ImageUrl)+adc.question).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(holder.text_question);
        Glide.with(context).load(context.getResources().getString(R.string.ImageUrl)+adc.description).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(holder.text_description);
        // selectedopt must not be null; an empty string marks a question left unanswered.
        if(adc.selectedopt.equals("")){
            holder.text_ans.setText(": Not Submitted");
        }else{
            holder.text_ans.setText(": "+adc.selectedopt);
        }
        // correctoption is shown as stored, with no decryption in this adapter.
        holder.text_correct.setText(": "+adc.correctoption);
    }

    @Override
    public int getItemCount() {
        return myArray.size();
    }
}
