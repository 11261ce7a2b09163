/*
 * Builds a review page for a taped homework chapter, with one section per big or complex subject.
 * Each section holds its audio players, its question views and any answers already saved on the
 * device, plus a redo label that opens TapeActivity for that section. loadFromDB first attaches
 * saved answer details to the subject trees. loadData then walks the trees, and addBigComplext
 * sends each child by subject_type to the brief, radio or fill-blank builder. Built answer views
 * are kept in answerViewMap by subject id, and redo labels by section id, so onReceive can update
 * them in place on a "refresh_answer" notification. One shared listener lets only one PlaySeekBar
 * play at a time.
 */
package com.velnera.langyinedu.activity.submit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.velnera.util.ToastUtil;
import cn.com.velnera.view.ChoiceQuestionView;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.activity.TapeActivity;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.helper.DaoHelper;
import com.velnera.langyinedu.helper.HtmlUtils;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.PlaySeekBar;
import com.velnera.langyinedu.view.TapeStemRadioView;
import com.velnera.langyinedu.view.TapeStemView;
import com.velnera.langyinedu.view.UIWebView;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.DisplayUtils;
import com.garvira.lib.utils.LayoutParamsUtils;
import com.garvira.lib.utils.VariousParamsUtils;
import com.garvira.lib.utils.notification.Notification;
import com.garvira.lib.utils.notification.Params;

import java.util.List;
import java.util.Locale;

public class TapeSubmitActivity extends SubmitWorkActivity {

	LinearLayout contentLayout;
	/**
	 * Subject ids map to answer views (a ChoiceQuestionView, a brief item root or a fill-blank
	 * answer layout), each tagged with its subject_type; section tree ids map to that section's
	 * redo TextView.
	 */
	private LongSparseArray<View> answerViewMap = new LongSparseArray<>();
	/**
	 * Shared by every PlaySeekBar added in code: full width, wrapped height, and side margins of
	 * DisplayUtils.toPx(15) set in initVariables.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * The bar that last reported a start; playListener pauses it when another bar starts, and
	 * onPause pauses it.
	 */
	private PlaySeekBar currentPlaySeekBar;

	/**
	 * Section whose redo label was last tapped; onReceive reads its id, so it must be set before a
	 * refresh_answer arrives.
	 */
	private ChapterData.Tree currDoTree;

	@Override protected void initVariables(@Nullable Bundle savedInstanceState) {
		super.initVariables(savedInstanceState);
		setContentView(R.layout.activity_tape_submit, "");
		contentLayout = findViewById(R.id.subject_layout);
		findViewById(R.id.submit).setOnClickListener(new DelayClickDelegate(new View.OnClickListener() {
			@Override public void onClick(View v) {
				submit();
			}
		}, 3000));

		ButterKnife.bind(this);
		// Registration is what routes notifications such as "refresh_answer" to onReceive.
		Notification.registerReceiver(this);

		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = DisplayUtils.toPx(15);
		layoutParams.setMargins(margin, 0, margin, 0);
	}

	@Override protected void loadData() {
		// Saved answers must be attached first, because the item builders read localAnswerDetail
		// while creating views.
		loadFromDB();
		for (ChapterData.Tree tree : trees) {
			// An empty tree stops the whole build with a toast, leaving the sections already added
			// on screen.
			if (DataUtils.isEmpty(tree.getChilds())) {
				ToastUtil.longToast(R.string.empty_subject);
				return;
			}
			// The kind of a tree is judged from its first child only.
			int subjectType = tree.getChilds().get(0).getSubject_type();
			// type 6: the tree holds complex subjects, each with its own children
			if (subjectType== 6) {
				int complexTreeIndex = 0;
				for (ChapterData.Tree complexTree : tree.getChilds()) {
					if (DataUtils.isEmpty(complexTree.getChilds())){
						ToastUtil.longToast(R.string.empty_complex_subject);
						return;
					}
					subjectType = complexTree.getChilds().get(0).getSubject_type();
					// Only the first complex subject of a type-6 tree receives the parent's stem,
					// so the shared stem is shown once above the group.
					addBigComplext(complexTree, complexTreeIndex == 0 ? tree.getStem(): null);
					complexTreeIndex++;
				}
			} else {
				addBigComplext(tree, null);
			}
		}
		// Gray spacer of DisplayUtils.toPx(85) height appended after all sections.
		View view = new View(this);
		view.setBackgroundResource(R.color.gray_2);
		contentLayout.addView(view, LayoutParamsUtils.l_MV(DisplayUtils.toPx(85)));
	}

	private void loadFromDB() {
		// indexOf compares through MyWorkAnswerDetail.equals against a probe that has only
		// subject_id set. Removing each match keeps a saved detail from attaching to a second
		// tree.
		List<MyWorkAnswerDetail> answerList = DaoHelper.loadMyAnswerDetailList(bookOrWork, works_chapter_id);
		MyWorkAnswerDetail tempDetail = new MyWorkAnswerDetail();
		for (ChapterData.Tree bigOrComplexTree : trees) {
			if (DataUtils.isEmpty(bigOrComplexTree.getChilds())){
				continue;
			}
			for (ChapterData.Tree complexTree : bigOrComplexTree.getChilds()) {
				// Type-6 children are searched one level deeper; any other child is matched by its
				// own id.
				if (complexTree.subject_type == 6) {
					if (DataUtils.isEmpty(complexTree.getChilds())){
						continue;
					}
					for (ChapterData.Tree subTree : complexTree.getChilds()) {
						tempDetail.setSubject_id(subTree.id);
						int index = answerList.indexOf(tempDetail);
						if (index >= 0) {
							subTree.localAnswerDetail = answerList.remove(index);
						}
					}
				} else {
					tempDetail.setSubject_id(complexTree.id);
					int index = answerList.indexOf(tempDetail);
					if (index >= 0) {
						complexTree.localAnswerDetail = answerList.remove(index);
					}
				}
			}
		}
	}

	private void addDetailItem(ChapterData.Tree subTree, LinearLayout parent) {
		// Types 5, 7 and 8 are brief items, 1 to 3 choice items, and 4 fill-blank; any other type
		// adds nothing to the section.
		int subType = subTree.subject_type;
		//简答，跟读，朗读
		if (subType== 5
				|| subType== 7
				|| subType== 8) {
			addBriefItem(subTree, parent);
		} else if (VariousParamsUtils.inArray(subType, 1
				, 2
				, 3)) {
			addRadioItem(subTree, parent);
		} else if (subType== 4){
			addFillBlankItem(subTree, parent);
		}
	}

	private void addBigComplext(final ChapterData.Tree bigOrComplextTree, String bigStem) {
		View bigLayout = View.inflate(this, R.layout.history_section_radio, null);
		contentLayout.addView(bigLayout);
		final TextView redo = bigLayout.findViewById(R.id.redo);

		int redoOff = chapterData.tape_redo_off;
		// A non-zero tape_redo_off on the chapter hides the redo label for every section.
		if (redoOff != 0) {
			redo.setVisibility(View.GONE);
		} else {
			redo.setVisibility(View.VISIBLE);
		}
		redo.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("book_or_work", bookOrWork);
				bundle.putLong("works_chapter_id", works_chapter_id);
				bundle.putParcelable("bigOrComplexTree", bigOrComplextTree);
				// Remembered so onReceive can relabel this section's redo after TapeActivity
				// reports new answers.
				currDoTree = bigOrComplextTree;
				navigateTo(TapeActivity.class, bundle, _title);
			}
		});

		if (!DataUtils.isEmptyTrim(bigStem)) {
			TextView bigStemView = bigLayout.findViewById(R.id.big_stem);
			bigStemView.setVisibility(View.VISIBLE);
			bigStemView.setText(HtmlUtils.stripTag(bigStem));
		}
		TextView complexStem = bigLayout.findViewById(R.id.complex_stem);
		complexStem.setText(HtmlUtils.stripTag(bigOrComplextTree.getStem()));
		LinearLayout previewLayout = bigLayout.findViewById(R.id.preview);

		// A section-level player is added above the questions only when the section audio address
		// is not blank.
		if (!DataUtils.isEmptyTrim(bigOrComplextTree.getAudio().address)) {
			PlaySeekBar playSeekBar = new PlaySeekBar(TapeSubmitActivity.this);
			previewLayout.addView(playSeekBar, layoutParams);
			playSeekBar.updateMp3Url(bigOrComplextTree.getAudio().address);
			playSeekBar.setPlayListener(playListener);
		}
		for (ChapterData.Tree subTree : bigOrComplextTree.getChilds()) {
			addDetailItem(subTree, previewLayout);
			// A single unanswered child is enough to switch the label to do_subject; otherwise it
			// keeps the layout's own text.
			if (subTree.localAnswerDetail == null) {
				redo.setText(R.string.do_subject);
			}
		}
		answerViewMap.put(bigOrComplextTree.id, redo);
	}

	//简答，跟读，朗读
	private void addBriefItem(final ChapterData.Tree subTree, LinearLayout parent) {
		// Builds one brief, follow-read or read-aloud item: optional audio, a read-path player for
		// type 7, the saved recording and the stem.
		if (!DataUtils.isEmptyTrim(subTree.getAudio().address)) {
			PlaySeekBar playSeekBar = new PlaySeekBar(TapeSubmitActivity.this);
			parent.addView(playSeekBar, layoutParams);
			playSeekBar.updateMp3Url(subTree.getAudio().address);
			playSeekBar.setPlayListener(playListener);
		}
		View child = View.inflate(this, R.layout.submit_item_brief, null);
		parent.addView(child);
		if (subTree.subject_type == 7) {
			if (!DataUtils.isEmptyTrim(subTree.getRead_path())) {
				PlaySeekBar readSeekBar = child.findViewById(R.id.read_seekbar);
				readSeekBar.setVisibility(View.VISIBLE);
				readSeekBar.setPlayListener(playListener);
				readSeekBar.updateMp3Url(subTree.getRead_path());
			}
		}
		// The tag tells onReceive which refresh path applies to this view.
		child.setTag(subTree.subject_type);
		answerViewMap.put(subTree.id, child);
		// A saved recording is shown with its local file and stored duration.
		if (subTree.localAnswerDetail != null) {
			child.findViewById(R.id.myrecord).setVisibility(View.VISIBLE);
			PlaySeekBar playSeekBar = child.findViewById(R.id.record_seekbar);
			playSeekBar.setVisibility(View.VISIBLE);
			playSeekBar.setPlayListener(playListener);
			playSeekBar.updateMp3Url(subTree.localAnswerDetail.getLocal_path());
			playSeekBar.initDurationLabel(subTree.localAnswerDetail.getRecord_duration());
		}

		TapeStemView briefStemView = child.findViewById(R.id.question);
		briefStemView.setStem(
				HtmlUtils.stripTag(subTree.getStem())
				, subTree.getPic_path()
		);
	}

	/**
	 * For choice items the ChoiceQuestionView itself, not the inflated root, is tagged and stored,
	 * so onReceive can cast the map entry directly.
	 */
	private void addRadioItem(ChapterData.Tree subTree, LinearLayout parent) {
		if (!DataUtils.isEmptyTrim(subTree.getAudio().address)) {
			PlaySeekBar playSeekBar = new PlaySeekBar(TapeSubmitActivity.this);
			parent.addView(playSeekBar, layoutParams);
			playSeekBar.updateMp3Url(subTree.getAudio().address);
			playSeekBar.setPlayListener(playListener);
		}
		View child = View.inflate(this, R.layout.submit_item_radio, null);
		parent.addView(child);
		TapeStemRadioView stemOptionsView = child.findViewById(R.id.question);
		ChoiceQuestionView questionView = stemOptionsView.setStemOptions(HtmlUtils.stripTag(subTree.getStem()), HtmlUtils.toRadioOption(subTree.getOptions()));
		questionView.setTag(subTree.subject_type);
		answerViewMap.put(subTree.id, questionView);
		if (subTree.localAnswerDetail != null) {
			// Saved answer text is converted by HtmlUtils into the selection list the view shows.
			questionView.refreshData(HtmlUtils.toRaidoAnswerList(subTree.localAnswerDetail.getAnswer()));
		}
	}


	private void addFillBlankItem(final ChapterData.Tree subTree, LinearLayout parent) {
		if (!DataUtils.isEmptyTrim(subTree.getAudio().address)) {
			PlaySeekBar playSeekBar = new PlaySeekBar(TapeSubmitActivity.this);
			parent.addView(playSeekBar, layoutParams);
			playSeekBar.updateMp3Url(subTree.getAudio().address);
			playSeekBar.setPlayListener(playListener);
		}
		View view = View.inflate(this, R.layout.tape_submit_item_fill, null);
		parent.addView(view);
		UIWebView box = view.findViewById(R.id.question);

		// The stem is rendered as HTML in a web view built from the stem and subject_type.
		box.setData(UIWebView.buildFillStemHtml(subTree.stem, subTree.subject_type));
		LinearLayout myAnswerLayout = view.findViewById(R.id.my_answer_layout);
		myAnswerLayout.setTag(subTree.subject_type);
		// The answer layout, not the stem view, is registered so refreshes only touch the answer
		// rows.
		answerViewMap.put(subTree.id, myAnswerLayout);
		if (subTree.localAnswerDetail != null) {
			setFillBlankAnswerText(myAnswerLayout, subTree.localAnswerDetail.getAnswer());
		}
	}

	/**
	 * Appends one numbered row per parsed answer; for two answers the rows read "(1)" and "(2)".
	 * Rows are never cleared here, so a refresh must empty the layout first.
	 */
	private void setFillBlankAnswerText(LinearLayout layout, String answer) {
		List<String> answerList = HtmlUtils.toFillBlankAnswerList(answer);
		for (int i = 0, size = answerList.size(); i < size; i++) {
			View view = View.inflate(this, R.layout.submit_item_fill_answer, null);
			layout.addView(view);
			((TextView)view.findViewById(R.id.order)).setText(String.format(Locale.getDefault(), "(%d)", i + 1));
			((TextView)view.findViewById(R.id.my_answer)).setText(answerList.get(i));
		}
	}

	/**
	 * Only start events matter: a different bar that was playing is paused, and stop events leave
	 * currentPlaySeekBar pointing at the last bar started.
	 */
	private PlaySeekBar.IPlayListener playListener = new PlaySeekBar.IPlayListener() {
		@Override
		public void onPlay(PlaySeekBar playSeekBar, boolean isStart) {
			if (isStart) {
				if (currentPlaySeekBar != null
						&& currentPlaySeekBar != playSeekBar) {
					currentPlaySeekBar.pause();
				}
				currentPlaySeekBar = playSeekBar;
			}
		}
	};

	/**
	 * Stops audio when the page leaves the foreground, for example while TapeActivity is open.
	 */
	@Override protected void onPause() {
		super.onPause();
		if (currentPlaySeekBar != null) {
			currentPlaySeekBar.pause();
		}
	}

	@Override public void onReceive(String key, Params params) {
		if ("refresh_answer".equals(key)) {
			// params._obj is cast without a check to a list of answer details.
			List<MyWorkAnswerDetail> answerList = (List<MyWorkAnswerDetail>) params._obj;
			TextView redo = (TextView) answerViewMap.get(currDoTree.id);
			redo.setText(R.string.redo_subject);
			for (MyWorkAnswerDetail detail : answerList) {
				// Details whose subject has no registered view on this page are skipped.
				View view = answerViewMap.get(detail.getSubject_id());
				if (view == null)
					continue;
				int subType = (int)view.getTag();
				if (VariousParamsUtils.inArray(subType
						, 1
						, 2
						, 3)
						) {
					ChoiceQuestionView questionView = (ChoiceQuestionView) view;
					questionView.refreshData(HtmlUtils.toRaidoAnswerList(detail.getAnswer()));
				} else if (subType== 5
						|| subType== 7
						|| subType== 8) {
					view.findViewById(R.id.myrecord).setVisibility(View.VISIBLE);
					PlaySeekBar playSeekBar = view.findViewById(R.id.record_seekbar);
					playSeekBar.setVisibility(View.VISIBLE);
					playSeekBar.setPlayListener(playListener);
					playSeekBar.updateMp3Url(detail.getLocal_path());
					playSeekBar.initDurationLabel(detail.getRecord_duration());
				} else if (subType== 4){
					LinearLayout myAnswerLayout = (LinearLayout) view;
					// Old rows are removed first because setFillBlankAnswerText only appends.
					myAnswerLayout.removeAllViews();
					setFillBlankAnswerText(myAnswerLayout, detail.getAnswer());
				}
			}
		}
	}
}
