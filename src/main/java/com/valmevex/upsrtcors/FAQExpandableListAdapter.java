/*
 * Feeds an expandable list with questions as group rows and their answers as child rows. The
 * answers come from a map keyed by the question text. Both kinds of row are built by row, which
 * inflates a framework one-line layout when no recycled view is given and sets its text1. Answer
 * rows cannot be selected, so they only display text.
 */
package com.valmevex.upsrtcors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: each question is a group and its answers, looked up by the question text, are the
 * children. Rows use the framework's one-line item layouts.
 */
public class FAQExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> questions;
	private HashMap<String, List<String>> answersByQuestion;

	public FAQExpandableListAdapter(Context context, List<String> questions,
			HashMap<String, List<String>> answersByQuestion) {
		this.context = context;
		this.questions = questions;
		this.answersByQuestion = answersByQuestion;
	}

	@Override
	public int getGroupCount() {
		return questions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A question with no entry in the map shows no children instead of failing. Equal question
		// strings share one answer list.
		List<String> answers = answersByQuestion.get(questions.get(groupPosition));
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questions.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list asks only for child positions below getChildrenCount, which is zero for
		// questions with no answers, so the lookup finds a list here.
		return answersByQuestion.get(questions.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups: the second answer of every question has id 1.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, not tied to the questions, so they are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		return row(android.R.layout.simple_expandable_list_item_1, convertView, parent,
				(String) getGroup(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return row(android.R.layout.simple_list_item_1, convertView, parent,
				(String) getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	// Group and child rows come from different layouts, so convertView is always of the matching
	// kind and can be reused as is.
	private View row(int layout, View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			// With attachToRoot false the view gets the parent's layout params but is not added;
			// the list adds it.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
