/*
 * Shows a list of test names as rows of the custom_pdf layout. Each row gets a randomly picked
 * gradient background and has its image button hidden. onCreateViewHolder inflates a row and
 * ViewHolder caches its three child views. onBindViewHolder fills in the title and makes a click
 * on the whole row open InstructionActivity for that test. The context passed in must be a
 * ListTestActivity, because the click reads its selectedSubject field.
 */
package com.belrivo.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.myapplication.InstructionActivity;
import com.belrivo.myapplication.ListTestActivity;
import com.belrivo.myapplication.R;

import java.util.ArrayList;
import java.util.Random;

public class ListTestAdapter extends RecyclerView.Adapter<ListTestAdapter.ViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    ArrayList<String> arrayList;
    Context context;

    public ListTestAdapter(ArrayList<String> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ListTestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_pdf, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pdf_title;
        ImageButton imageButton1;
        LinearLayout relativelayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pdf_title = itemView.findViewById(R.id.pdf_title);
            imageButton1 = itemView.findViewById(R.id.imageButton1);
            relativelayout = itemView.findViewById(R.id.relativelayout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ListTestAdapter.ViewHolder holder, int position) {

        // The row layout is shared with PdfAdapter; here the button is never used, so it is hidden
        // on every bind.
        holder.imageButton1.setVisibility(View.GONE);
        final String text = arrayList.get(position);

        int backgrounds[] = {R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4};
        Random random = new Random();
        // nextInt(4) returns 0 to 3, one index into backgrounds; a new pick is made on every bind,
        // so a row re-bound after scrolling may show a different gradient.
        int randomBg = random.nextInt(backgrounds.length);
        holder.relativelayout.setBackground(context.getResources().getDrawable(backgrounds[randomBg]));
        holder.pdf_title.setText(text);
        holder.relativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InstructionActivity.class);
                // Casts the context, so a context that is not a ListTestActivity throws
                // ClassCastException on click.
                intent.putExtra("group_name",((ListTestActivity)context).selectedSubject);
                intent.putExtra("test_name",text);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
