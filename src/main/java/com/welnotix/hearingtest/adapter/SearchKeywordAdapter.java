/*
 * Shows stored search keywords, each with a delete button, backed by SearchKeywordService. The
 * list is loaded once in the constructor. Deleting a row removes it from the store and from the
 * list held here, then redraws. saveKeyword only writes to the store and does not add the keyword
 * to the list held here.
 */
package com.welnotix.hearingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.R;

import com.welnotix.hearingtest.model.SearchKeyword;
import com.welnotix.hearingtest.service.SearchKeywordService;

import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {
    private Context context;
    private List<SearchKeyword> keywords;
    private SearchKeywordService dao;
    private int itemLayout;

    public SearchKeywordAdapter(@NonNull Context context, int itemLayout) {
        this.context = context;
        this.dao = new SearchKeywordService(context);
        this.itemLayout = itemLayout;
        this.keywords = loadKeywords();
    }

    private void deleteFromStore(SearchKeyword keyword) {
        dao.delete(keyword);
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return keywords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup viewGroup) {
        KeywordViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(itemLayout, viewGroup, false);
            viewHolder = new KeywordViewHolder();
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            // The plain R imported here is androidx.loader.R, so the app's own ids are written
            // with their full package.
            viewHolder.keywordView = (TextView) itemView.findViewById(com.welnotix.hearingtest.R.id.item_keyword);
            viewHolder.deleteButton = (ImageButton) itemView.findViewById(com.welnotix.hearingtest.R.id.delete_item);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (KeywordViewHolder) itemView.getTag();
        }

        viewHolder.keywordView.setText(keywords.get(position).getKeyword());
        // A new listener is set on every bind because a recycled row can show a different
        // position; each listener captures the position it was bound with.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String removeMessage = "remove position:" + position;
                // Deletes from the store first, then removes by index so the following rows shift
                // up. notifyDataSetChanged rebinds them, and their listeners pick up the new
                // positions.
                deleteFromStore(keywords.get(position));
                keywords.remove(position);
                notifyDataSetChanged();
            }
        });
        return itemView;
    }

    public void saveKeyword(SearchKeyword keyword) {
        dao.insert(keyword);
    }

    private List<SearchKeyword> loadKeywords() {
        return dao.getAll();
    }

    class KeywordViewHolder {
        TextView keywordView;
        ImageButton deleteButton;
        KeywordViewHolder(){}
    }
}
