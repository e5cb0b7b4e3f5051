/*
 * Lists PDF entries from PdfClass objects, showing each Description as the row title on a random
 * gradient background. Rows use the same custom_pdf layout and ViewHolder shape as
 * ListTestAdapter. onBindViewHolder adds a listener to the row's image button only, which starts
 * ViewPDFActivity with the entry's url in the "FileName" extra. Tapping elsewhere on the row does
 * nothing here.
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

import com.belrivo.myapplication.AdapterClass.PdfClass;
import com.belrivo.myapplication.R;
import com.belrivo.myapplication.ViewPDFActivity;

import java.util.ArrayList;
import java.util.Random;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {

    private LayoutInflater inflater;
    ArrayList<PdfClass> arrayList;
    Context context;

    public PdfAdapter(ArrayList<PdfClass> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public PdfAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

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
    public void onBindViewHolder(@NonNull PdfAdapter.ViewHolder holder, int position) {

        // Declared final so the click listener below captures this entry instead of reading the
        // list again later.
        final PdfClass pdf = arrayList.get(position);
        holder.pdf_title.setText(pdf.Description);

        int backgrounds[] = {R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4};
        Random random = new Random();
        // Index from 0 to 3 into backgrounds, drawn again on each bind.
        int randomBg = random.nextInt(backgrounds.length);
        holder.relativelayout.setBackground(context.getResources().getDrawable(backgrounds[randomBg]));
        // Only the button opens the PDF; the listener is replaced each time a recycled holder is
        // bound, so it always refers to the entry now shown.
        holder.imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ViewPDFActivity.class);
                intent.putExtra("FileName",pdf.url);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
