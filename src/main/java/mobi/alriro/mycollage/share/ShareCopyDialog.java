/*
 * Dialog for editing and copying a share caption, and for opening the clipboard history. onCreate
 * loads the saved caption, or falls back to the built-in hashtag text and saves it. The copy
 * button saves the edited text, puts it on the clipboard, calls toInsImage on the activity and
 * closes the dialog. The history button shows the activity's history panel, refreshes
 * MyCollageApplication.stringList through getClipList, and attaches the history view.
 * setShareActivity must be called before show: without it nothing is saved or copied, and the
 * history button needs the activity.
 */
package mobi.alriro.mycollage.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import utils.SettingsStore;

import java.util.HashMap;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class ShareCopyDialog extends Dialog {
	private ShareActivity shareActivity;
	public EditText editText;
	private View copyButton;
	public View historyBtn;
	/**
	 * Fallback caption, which onCreate replaces with a saved value when one exists. Its first tag
	 * is also the marker that getClipList looks for in clipboard text.
	 */
	private String defaultMessage = "#mycollageapp #picoftheday #piccollage #quickgrid #photogrid #layout #tagsforlikes";
	private HashMap<String, String> clipMap;

	public ShareCopyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 获取剪切板历史
	 */
	public void getClipList() {
		// On first use the list is filled from the saved map, reading the keys "0", "1" and so on
		// in order of position.
		if (MyCollageApplication.stringList.size() == 0) {// stringList为空时，先取出已保存的数据放进stringList
			clipMap = (HashMap<String, String>) SettingsStore.getObject(
					this.getContext(), "clip");
			for (int i = 0; i < clipMap.size(); i++) {
				MyCollageApplication.stringList.add(i,
						clipMap.get(String.valueOf(i)));
			}
		}
		String str = getClipbordHistory();// 存放剪切板数据
		if (str != null) {
			String regex = "#mycollageapp";
			// Only clipboard text that contains the #mycollageapp tag is added; any other non-null
			// clip leaves the list unchanged and does not add the default.
			if (str.indexOf(regex) != -1) {// 判断剪切板里的字段是否有效
				// Caps the list at five entries. The fifth entry is dropped, then any earlier copy
				// of the same text is removed, so the text moves to the front instead of appearing
				// twice. For example, [a,b,c,d,e] plus f gives [f,a,b,c,d], and [a,b,c] plus b
				// gives [b,a,c].
				if (MyCollageApplication.stringList.size() >= 5) {
					// list>=5时，删除末尾的数据
					MyCollageApplication.stringList.remove(4);
				}
				MyCollageApplication.stringList.remove(str);
				MyCollageApplication.stringList.add(0, str); // 把取出的数据放在list第一位
			}

		} else if (MyCollageApplication.stringList.size() == 0) {// 取出为空且list为空时放进默认字段
			MyCollageApplication.stringList.add(this.defaultMessage);
		}
	}

	/**
	 * 取出剪切板中最新的内容
	 */
	public String getClipbordHistory() {
		// Returns the text of the primary clip's first item, or null when there is no clip or that
		// item has no text.
		ClipboardManager clipboard = (ClipboardManager) this.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData historyClip = clipboard.getPrimaryClip();
		if (historyClip != null) {
			ClipData.Item itemAt = historyClip.getItemAt(0);
			if (itemAt.getText() != null) {
				return itemAt.getText().toString();
			}
		}
		return null;
	}

	public ShareActivity getShareActivity() {
		return shareActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_share_copy);
		copyButton = findViewById(R.id.copy_button);
		historyBtn = findViewById(R.id.btn_clipHistory);
		editText = (EditText) findViewById(R.id.copy_edit_text);
		// Without an activity the stored caption is neither read nor written, so the built-in text
		// is shown.
		if (shareActivity != null) {
			String s = SettingsStore.getString(shareActivity, "tags_xml",
					"copy_message_2");
			if (s != null) {
				defaultMessage = s;
			} else {
				// When nothing is stored yet, the built-in caption is saved so later reads find
				// it.
				SettingsStore.putString(shareActivity, "tags_xml",
						"copy_message_2", defaultMessage);
			}
		}
		editText.setText(defaultMessage);
		// Puts the cursor at the end of the caption so the user can append to it.
		editText.setSelection(defaultMessage.length());
		copyButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// If saving, copying or toInsImage throws, the exception is printed and the dialog
				// stays open, because dismiss is skipped.
				try {
					if (shareActivity != null) {
						SettingsStore.putString(shareActivity, "tags_xml",
								"copy_message_2", editText.getText().toString());
						ClipboardManager clipboard = (ClipboardManager) shareActivity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData
								.newPlainText("share_ins", editText
										.getText().toString());
						clipboard.setPrimaryClip(clip);

						shareActivity.toInsImage();
					}
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		historyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is shown and the dialog closed first. Then the shared list is
				// refreshed and the adapter notified, before the history view is added to the
				// panel.
				shareActivity.clipHistoryLayout.setVisibility(View.VISIBLE);
				dismiss();
				getClipList();
				shareActivity.clipHistoryView.notifyData();
				shareActivity.clipHistoryLayout
						.addView(shareActivity.clipHistoryView);
			}
		});

	}

	/**
	 * Must be called before show, since onCreate reads the activity to load the saved caption.
	 */
	public void setShareActivity(ShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}
}
