/*
 * Feeds a list of Word results into a RecyclerView, with an optional header view before them and
 * an optional footer view after them. View type 0 is the header, 1 is a word card and 2 is the
 * footer. When a header exists, adapter positions are shifted by one so that binding and clicks
 * index the word list correctly. Clicks go to the adapter's one listener.
 */
package com.github.prirodor.cleverblanks.ui.wordcard;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.prirodor.cleverblanks.R;
import com.github.prirodor.cleverblanks.search.SearchAgent.Word;
import com.github.prirodor.misc.CachedTypeface;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {
    /**
     * Each adapter keeps its own listener, so it goes with the adapter and its activity.
     */
    private ClickListener clickListener;
    /**
     * Holds the caller's list itself, not a copy. Changes to that list show up after a notify
     * call.
     */
    private final List<Word> words;
    private final LayoutInflater inflater;
    private final Context context;
    private final SparseBooleanArray selectedItems;
    private View footerView;
    private View headerView;

    public WordAdapter(Activity context, List<Word> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();
        this.words = data;
    }

    /**
     * A header or footer type reuses the supplied view. Any other case, including type 0 with no
     * header set, inflates a new word card.
     */
    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WordViewHolder wordViewHolder = null;
        if (headerView != null && viewType == 0) {
            wordViewHolder = new WordViewHolder(headerView, 0);
        } else if (footerView != null && viewType == 2) {
            wordViewHolder = new WordViewHolder(footerView, 2);
        } else {
            wordViewHolder = new WordViewHolder(inflater.inflate(R.layout.view_word_card, parent, false));
        }
        return wordViewHolder;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Inserting at 0 shifts every word down one position.
        notifyItemInserted(0);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(WordViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0 || getItemViewType(position) == 2) return;
        // Example: with a header, layout position 3 reads words.get(2).
        int dataPosition = headerView == null ? viewHolder.getLayoutPosition() : viewHolder.getLayoutPosition() - 1;
        viewHolder.wordText.setText(words.get(dataPosition).getText());
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = words.size();
        // Example: 3 words with both a header and a footer give 5 items: 0 is the header, 1 to 3
        // are words and 4 is the footer.
        count += (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) return 0;
        if (position == getItemCount() - 1 && footerView != null) return 2;
        return 1;
    }

    public interface ClickListener {
        void onWordClick(View view, int position);
        void onHeaderClick(View view);
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        TextView wordText;

        WordViewHolder(View itemView) {
            this(itemView, 1);
        }

        WordViewHolder(View itemView, int viewType) {
            super(itemView);
            // Header holders report clicks through onHeaderClick. Footer holders (type 2) get no
            // listener and no text view.
            if (viewType == 0) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.onHeaderClick(v);
                    }
                });
            } else if (viewType == 1) {
                wordText = (TextView) itemView.findViewById(R.id.word_card_text_view);
                wordText.setTypeface(CachedTypeface.get("LiberationMono-Bold.ttf"));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the word's index in the list rather than the adapter position, by
                        // subtracting the header slot.
                        if (clickListener != null)
                            clickListener.onWordClick(v, (headerView == null ? getLayoutPosition() : getLayoutPosition() - 1));
                    }
                });
            }
        }
    }
}
