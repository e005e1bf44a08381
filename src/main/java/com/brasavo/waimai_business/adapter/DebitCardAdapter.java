/*
 * Lists bank cards as rows with the bank name, the card's last four digits, the holder name and a
 * bank logo loaded through ImageLoaders. Rows are recycled through a Holder kept in the view tag.
 */
package com.brasavo.waimai_business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.domain.Bank;
import com.brasavo.waimai_business.utils.ImageLoaders;

import java.util.List;

public class DebitCardAdapter extends BaseGenericAdapter<Bank> {

	public DebitCardAdapter(Context context, List<Bank> objects) {
		super(context, objects);
	}

	class Holder {
		ImageView img;
		TextView title, detail,userName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.debit_card_item, null);
			// Tagging the holder before its fields are filled works because the tag refers to the
			// same object the following lines fill in.
			convertView.setTag(holder);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		Bank bank = list.get(position);
		// Appending an empty string shows a null name as the text null.
		holder.title.setText(bank.getName() + "");
		// String.valueOf turns the card number into text so it can be shortened. A number longer
		// than four characters keeps only the last four, so 1234567890 gives 7890; four or fewer
		// characters are shown whole.
		String cardNo = String.valueOf(bank.getCard_no());
		if (cardNo.length() > 4) {
			cardNo = cardNo.substring(cardNo.length() - 4, cardNo.length());
		}
		holder.detail.setText("尾号：" + cardNo);
		holder.userName.setText(bank.getUsername());
		ImageLoaders.display(context, holder.img, bank.getImage(),R.drawable.gongshang_bank);
		return convertView;
	}
}
