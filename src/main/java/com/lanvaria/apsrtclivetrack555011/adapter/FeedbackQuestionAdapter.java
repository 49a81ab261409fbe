/*
 * Shows each feedback question's text as a single text row. A tap goes to OnItemClickListener with
 * the row's current position, the tapped view and the FeedbackQuestion. The questions are held by
 * reference, so the caller owns the list and must notify the adapter after changing it.
 */
package com.lanvaria.apsrtclivetrack555011.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.FeedbackQuestion;

import java.util.ArrayList;

/**
 * One row per feedback question; a tap picks it.
 */
public class FeedbackQuestionAdapter extends RecyclerView.Adapter<FeedbackQuestionAdapter.QuestionHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View v, FeedbackQuestion question);
    }

    /**
     * Read directly by binding and counting; not copied.
     */
    private final ArrayList<FeedbackQuestion> questions;
    private final Context context;
    private final OnItemClickListener listener;

    public FeedbackQuestionAdapter(ArrayList<FeedbackQuestion> questions, Context context, OnItemClickListener listener) {
        this.questions = questions;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(context).inflate(R.layout.row_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {
        final FeedbackQuestion question = questions.get(position);
        holder.text.setText(question.getQuestion());
        // Set on every bind so that a recycled row reports the question it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time; it is NO_POSITION (-1) if the row no longer
                // stands for an item.
                listener.onItemClick(holder.getAdapterPosition(), v, question);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView text;

        QuestionHolder(View itemView) {
            super(itemView);
            // row_text must have a TextView root for this cast to hold.
            text = (TextView) itemView;
        }
    }
}
