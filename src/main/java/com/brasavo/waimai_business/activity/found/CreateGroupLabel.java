/*
 * Lets the user pick up to five labels. Fixed suggestions are shown in commonWordWrapView, and
 * chosen labels go into wordWrapView. Tapping a suggestion moves it into the chosen area, and the
 * button adds the typed text. The map keeps each chosen label's text under its view id, and
 * entries leave the map when a chosen label is tapped. A click whose view id is title_select_tv
 * shows the map's contents in a toast.
 */
package com.brasavo.waimai_business.activity.found;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;
import com.brasavo.waimai_business.widget.WordWrapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateGroupLabel extends BaseActivity {
	private TextView mylabel_textview;
	private Button label_button;
	WordWrapView wordWrapView, commonWordWrapView;
	List<String> list;
	HashMap<Integer, String> map;
	private EditText label_edittext;
	/**
	 * Id counter for chosen-label views. It is pre-incremented, so ids start at 1.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creategroup_select_label);
		setLeftBtn("添加标签");
		setRightBtn("保存", this);
		wordWrapView = (WordWrapView) findViewById(R.id.wordWrapView1);
		commonWordWrapView = (WordWrapView) findViewById(R.id.commonWordWrapView);
		label_button = (Button) findViewById(R.id.label_button);
		label_edittext = (EditText) findViewById(R.id.label_edittext);
		label_button.setOnClickListener(this);
		map = new HashMap<Integer, String>();
		list = new ArrayList<String>();
		list.add("adsafdsadf");
		list.add("sadfasfd");
		list.add("sdsd");
		list.add("asdfjaslk");
		list.add("ghhgggggggghhhhhhhhhhhh");
		// Each suggestion view gets its list index as its id, 0 to 4, and the click reads that id
		// to look up the text in list.
		for (int i = 0; i < list.size(); i++) {
			final View view = View.inflate(this, R.layout.label_view, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.mylabel_textview_img);
			// Suggestion chips hide the image that chosen labels keep.
			img.setVisibility(View.GONE);
			mylabel_textview = (TextView) view
					.findViewById(R.id.mylabel_textview);
			mylabel_textview.setText(list.get(i));
			view.setId(i);
			commonWordWrapView.addView(view, commonWordWrapView.getChildCount());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The suggestion is removed only when it was actually added, so at five chosen
					// labels it stays where it is. A removed suggestion is never put back.
					if (wordWrapView.getChildCount() < 5) {
						addMyLabel(list.get(v.getId()));
						commonWordWrapView.removeView(view);
					} else {
						Toast.makeText(CreateGroupLabel.this, "最多5个标签",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_button:
			// Trimmed, so input made only of spaces counts as empty. The text box is not cleared,
			// so pressing twice adds the same text twice under different ids.
			if (!label_edittext.getText().toString().trim().equals("")) {
				if (wordWrapView.getChildCount() < 5) {
					addMyLabel(label_edittext.getText().toString().trim());
				} else
					Toast.makeText(CreateGroupLabel.this, "最多5个标签",
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "请填写标签内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.title_select_tv:
			Toast.makeText(CreateGroupLabel.this, map.toString(),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public void addMyLabel(String s) {
		final View view = View.inflate(this, R.layout.label_view, null);
		mylabel_textview = (TextView) view.findViewById(R.id.mylabel_textview);
		mylabel_textview.setText(s);
		// Ids only grow: after adding ids 1, 2 and 3 and removing 2, the next label gets id 4.
		view.setId(++position);
		wordWrapView.addView(view, wordWrapView.getChildCount());
		map.put(view.getId(), s);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a chosen label shows its id, then drops it from the map and the layout,
				// which frees one of the five slots.
				Toast.makeText(CreateGroupLabel.this, view.getId()+"", Toast.LENGTH_SHORT).show();
				map.remove(view.getId());
				wordWrapView.removeView(view);
				
			}
		});
	}
}
