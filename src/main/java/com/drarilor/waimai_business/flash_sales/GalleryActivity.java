package com.drarilor.waimai_business.flash_sales;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.activity.BaseActivity;

/**
 * Shows one picked photo (extra "ID" = its index in Bimp.tempSelectBitmap) full size, with a
 * button that removes it from the selection.
 */
public class GalleryActivity extends BaseActivity {

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		index = getIntent().getIntExtra("ID", 0);
		initView();
	}

	@Override
	public void initView() {
		setLeftBtn("");
		setCenterBtn("预览");
		ImageView image = (ImageView) findViewById(R.id.gallery_image);
		if (index >= 0 && index < Bimp.tempSelectBitmap.size()) {
			image.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
			setRightBtn("删除", this);
		}
	}

	@Override
	public void onClick(View v) {
		if (index >= 0 && index < Bimp.tempSelectBitmap.size()) {
			Bimp.tempSelectBitmap.remove(index);
		}
		finish();
	}
}
