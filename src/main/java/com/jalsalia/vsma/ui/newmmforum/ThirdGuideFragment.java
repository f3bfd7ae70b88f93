/*
 * Runs one step of an intro guide. It fetches up to 16 guide tags for the type_id passed in the
 * fragment arguments, shows their titles on 16 fixed TextViews, lets the user pick tags, and sends
 * the picked tag ids. Work is split by integer action codes: initView and onClick call sync with a
 * code, onConnection makes the DataService call matched to that code, and onProcessData handles
 * the result for the same code and dismisses the progress dialog. Slot i (tag1 is slot 0) is tied
 * to guideTags.get(i) and to selector.get(i), and these three must stay aligned. Leaving the
 * guide, and the end of a follow or register request, hands control to the host IntroPageActivity
 * through skip().
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.guidetags.GuideTag;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import java.util.ArrayList;

/**
 * The host activity must be an IntroPageActivity, because onProcessData and onClick cast
 * getActivity() to it, and any other host throws ClassCastException at those casts. The fragment
 * is its own click listener for skip, next, select_all and all 16 tag views.
 */
public class ThirdGuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, inflated once and kept. Later onCreateView calls return the same tree, so
     * initView and the tag request it queues run only once per fragment instance.
     */
    private View mContentView;

    /**
     * Action codes passed to sync and matched by the switch statements in onConnection and
     * onProcessData, so the three values must stay distinct. They are final with constant
     * initializers, which lets them serve as case labels even though they are not static.
     */
    public final int GET_GUIDE_TAG_LIST = 101;
    public final int FOLLOW_TAGS = 102;
    public final int DO_REGEDIST_GUIDE = 103;

    /**
     * skip goes straight to the activity's skip(). next builds tagsID and queues FOLLOW_TAGS.
     */
    TextView skip, next;

    /**
     * Fixed title slots. Slot tagN shows guideTags.get(N-1), and its selection flag is
     * selector.get(N-1).
     */
    TextView tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8,
            tag9, tag10, tag11, tag12, tag13, tag14, tag15, tag16;

    /**
     * Number of tags requested by GET_GUIDE_TAG_LIST. It is 16 by default and is lowered to 10 in
     * initView when the screen height check gives less than 1000, which matches the six slots
     * hidden there.
     */
    int tagsNum = 16;
    /**
     * Read from the "type_id" argument in initView and passed to getGuideTagList.
     */
    String typeID = "";
    /**
     * Comma-joined ids of the selected tags. It is rebuilt on every next press and read by
     * onConnection for FOLLOW_TAGS; for example, selected ids 7 and 9 give 7,9.
     */
    String tagsID = "";
    TextView selectAll;
    /**
     * Tracks the select_all toggle, not the actual selections, because single-tag clicks leave it
     * unchanged. It is set to true after each tag list load.
     */
    boolean isSelectAll;

    /**
     * Tags from the last non-null GET_GUIDE_TAG_LIST result. The list starts empty, so a next
     * press before loading finishes collects no ids and sends nothing.
     */
    ArrayList<GuideTag> guideTags = new ArrayList<GuideTag>();
    /**
     * Scratch list of selected ids, cleared and refilled on each next press.
     */
    ArrayList<String> ids = new ArrayList<String>();

    /**
     * Selection flag per slot. The 16 here is only the initial capacity: the list stays empty
     * until initView adds 16 false entries, and a get or set before that throws
     * IndexOutOfBoundsException.
     */
    ArrayList<Boolean> selector = new ArrayList<Boolean>(16);

    /**
     * Android needs a public no-argument constructor to recreate a fragment, so input travels in
     * the arguments Bundle instead.
     */
    public ThirdGuideFragment() {
    }

    /**
     * Adds nothing to the base behaviour; all setup happens in onCreateView through initView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view tree only on the first call and returns the cached tree afterwards.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent and the fragment manager attaches the returned view.
        // mContentView must be set before initView because initView finds every child through it.
        if(mContentView == null){
            mContentView = inflater.inflate(R.layout.third_guide_fragment,null);
            initView();
        }else{
            // A view can have only one parent, and adding one that is still attached throws
            // IllegalStateException. A cached view still held by its old container is therefore
            // detached before it is returned.
            if(mContentView.getParent()!=null){
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
        }
        return mContentView;
    }

    /**
     * Reads the arguments, queues the tag request, binds click listeners, sizes the tag grid for
     * the screen and fills selector. It must run after mContentView is inflated.
     */
    private void initView() {
        // The fragment must be created with an arguments Bundle holding "type_id"; if
        // getArguments() returns null this line throws. typeID is sent with the tag list request,
        // so it is read before the request is queued.
        typeID = getArguments().getString("type_id");
        // Shown on the main thread before each request; dismissed in onProcessData.
        SimpleProgressDialog.getInstance().show(getActivity());
        // onProcessData for this code writes to the tag views, selectAll and selector, and all of
        // these are assigned further down in this method.
        sync(GET_GUIDE_TAG_LIST);
        // These ids must exist in third_guide_fragment. findViewById returns null for a missing
        // id, and the setOnClickListener calls below would then throw NullPointerException.
        skip = (TextView) mContentView.findViewById(R.id.skip);
        next = (TextView) mContentView.findViewById(R.id.next);
        selectAll = (TextView) mContentView.findViewById(R.id.select_all);

        skip.setOnClickListener(this);
        next.setOnClickListener(this);
        selectAll.setOnClickListener(this);

        // tag_1 to tag_16 map to slots 0 to 15, and onClick switches on these same ids.
        tag1 = (TextView) mContentView.findViewById(R.id.tag_1);
        tag2 = (TextView) mContentView.findViewById(R.id.tag_2);
        tag3 = (TextView) mContentView.findViewById(R.id.tag_3);
        tag4 = (TextView) mContentView.findViewById(R.id.tag_4);
        tag5 = (TextView) mContentView.findViewById(R.id.tag_5);
        tag6 = (TextView) mContentView.findViewById(R.id.tag_6);
        tag7 = (TextView) mContentView.findViewById(R.id.tag_7);
        tag8 = (TextView) mContentView.findViewById(R.id.tag_8);
        tag9 = (TextView) mContentView.findViewById(R.id.tag_9);
        tag10 = (TextView) mContentView.findViewById(R.id.tag_10);
        tag11 = (TextView) mContentView.findViewById(R.id.tag_11);
        tag12 = (TextView) mContentView.findViewById(R.id.tag_12);
        tag13 = (TextView) mContentView.findViewById(R.id.tag_13);
        tag14 = (TextView) mContentView.findViewById(R.id.tag_14);
        tag15 = (TextView) mContentView.findViewById(R.id.tag_15);
        tag16 = (TextView) mContentView.findViewById(R.id.tag_16);

        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        tag3.setOnClickListener(this);
        tag4.setOnClickListener(this);
        tag5.setOnClickListener(this);
        tag6.setOnClickListener(this);
        tag7.setOnClickListener(this);
        tag8.setOnClickListener(this);
        tag9.setOnClickListener(this);
        tag10.setOnClickListener(this);
        tag11.setOnClickListener(this);
        tag12.setOnClickListener(this);
        tag13.setOnClickListener(this);
        tag14.setOnClickListener(this);
        tag15.setOnClickListener(this);
        tag16.setOnClickListener(this);

       // When AppConfig.getScreenHeight gives less than 1000, only ten slots are used. For
       // example, a height of 960 sets tagsNum to 10 and hides tag11 to tag16. Taller screens keep
       // all 16 slots.
       if (AppConfig.getScreenHeight(getActivity()) < 1000 ) {

           // The lowered count is also what onConnection sends as the tag count if it runs after
           // this line.
           tagsNum = 10;

           tag11.setVisibility(View.GONE);
           tag12.setVisibility(View.GONE);
           tag13.setVisibility(View.GONE);
           tag14.setVisibility(View.GONE);
           tag15.setVisibility(View.GONE);
           tag16.setVisibility(View.GONE);
        }

        // Adds one false per slot, so indexes 0 to 15 exist before any tag click or autoSelect
        // call. It adds 16 entries even when only ten slots are shown, so the indexes of slots
        // hidden on small screens stay valid.
        for (int i=0 ;i<16;i++) {
            selector.add(false);
        }


    }

    /**
     * Returns the service result for each action code. An unknown code returns null.
     */
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        switch (action){
            // Any exception is printed and the case breaks out, so the method returns null.
            // onProcessData's null check then keeps the previous guideTags and hides nothing.
            case GET_GUIDE_TAG_LIST:
                try {
                    // The second argument is tagsNum, so the count sent is 16 or 10, depending on
                    // its value when this call runs.
                    return DataService.getInstance(getActivity()).getGuideTagList(typeID,tagsNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Follows the tags in tagsID and only on success registers the guide and returns that
            // call's result. A failed follow returns Boolean false without registering, and an
            // exception from either call returns null.
            case FOLLOW_TAGS:
                try {
                    // tagsID was built by the next click just before this action was queued.
                    boolean isSucess = DataService.getInstance(getActivity()).followTags(tagsID);
                    if (isSucess) {
                        return DataService.getInstance(getActivity()).regedistGuide();
                    }else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unlike the other cases, exceptions here are not caught. They leave onConnection,
            // which declares throws Exception.
            case DO_REGEDIST_GUIDE :
                return DataService.getInstance(getActivity()).regedistGuide();
            default:
                break;
        }
        // Reached after a caught exception or an unknown action code.
        return null;
    }

    /**
     * Dismisses the progress dialog for every action, then fills and selects the tag slots or
     * leaves the guide.
     */
    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // The dialog is closed before the switch, so it closes even for an unknown code or when a
        // case below throws.
        SimpleProgressDialog.getInstance().dismiss();
        switch (action) {
            case GET_GUIDE_TAG_LIST:
                try {
                    // A null result, which onConnection returns after a failed request, leaves
                    // guideTags as it was and hides nothing. The loop and auto-select below still
                    // run on the old list.
                    if (null != data) {
                        // The cast is unchecked. A list of another element type would only fail
                        // later at get(i), and that failure is caught inside this try.
                        guideTags =(ArrayList<GuideTag>) data;
                        // Hides slots past the list size; for example, 3 tags hide tag4 to tag16.
                        // An empty list, or one of 16 or more tags, hides nothing.
                        hideTag(guideTags.size());
                    }
                    // Shows the title of entry i in slot i+1 and sets that slot VISIBLE. If more
                    // than ten tags arrive, this shows slots 11 to 16 again even after the
                    // small-screen check hid them. Entries past the 16th match no branch and are
                    // not shown.
                    for (int i=0; i< guideTags.size();i++) {
                        if (i == 0) {
                            // getTagsInfo() is dereferenced without a check. A null there is
                            // caught below and ends this case before auto-select.
                            tag1.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag1.setVisibility(View.VISIBLE);
                        }else if (i == 1) {
                            tag2.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag2.setVisibility(View.VISIBLE);
                        }else if (i == 2) {
                            tag3.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag3.setVisibility(View.VISIBLE);
                        }else if (i == 3) {
                            tag4.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag4.setVisibility(View.VISIBLE);
                        }else if (i == 4) {
                            tag5.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag5.setVisibility(View.VISIBLE);
                        }else if (i == 5) {
                            tag6.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag6.setVisibility(View.VISIBLE);
                        }else if (i == 6) {
                            tag7.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag7.setVisibility(View.VISIBLE);
                        }else if (i == 7) {
                            tag8.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag8.setVisibility(View.VISIBLE);
                        }else if (i == 8) {
                            tag9.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag9.setVisibility(View.VISIBLE);
                        }else if (i == 9) {
                            tag10.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag10.setVisibility(View.VISIBLE);
                        }else if (i == 10) {
                            tag11.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag11.setVisibility(View.VISIBLE);
                        }else if (i == 11) {
                            tag12.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag12.setVisibility(View.VISIBLE);
                        }else if (i == 12) {
                            tag13.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag13.setVisibility(View.VISIBLE);
                        }else if (i == 13) {
                            tag14.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag14.setVisibility(View.VISIBLE);
                        }else if (i == 14) {
                            tag15.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag15.setVisibility(View.VISIBLE);
                        }else if (i == 15) {
                            tag16.setText(guideTags.get(i).getTagsInfo().getTitle());
                            tag16.setVisibility(View.VISIBLE);
                        }
                    }
                    // Each successful load ends with the toggle icon and flag set to all-selected
                    // and with every visible slot selected. This includes slots left visible with
                    // no tag data, such as all 16 when the list is empty.
                    selectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.guide_select_all),null,null,null);
                    isSelectAll = true;
                    autoSelect(true);
                } catch (Exception e) {
                    // Any exception above, such as from the cast or a null tag info, is printed,
                    // and the remaining steps of this case are skipped. When that happens,
                    // selection may not be applied.
                    e.printStackTrace();
                }

                break;
            // The result value is not read, so the activity's skip() runs whatever registration
            // returned.
            case DO_REGEDIST_GUIDE:
                ((IntroPageActivity)getActivity()).skip();
                break;
            // With no break, control falls into default, which only breaks. The follow result,
            // whether true, false or null, is not read, and skip() runs in every case.
            case FOLLOW_TAGS:
                ((IntroPageActivity)getActivity()).skip();
            default:
                break;
        }
    }

    /**
     * Sets every slot after the first n to GONE, for n from 1 to 15. It never makes a slot
     * visible, so slots hidden earlier stay hidden, and n of 0 or above 15 changes nothing. For
     * example, n = 10 hides tag11 to tag16, the same slots that the small-screen check hides.
     */
    private void hideTag(int visibilityNum) {
        // A single tag: only tag1 keeps its visibility.
        if (visibilityNum == 1) {
            tag2.setVisibility(View.GONE);
            tag3.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);
            tag5.setVisibility(View.GONE);
            tag6.setVisibility(View.GONE);
            tag7.setVisibility(View.GONE);
            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 2) {

            tag3.setVisibility(View.GONE);
            tag4.setVisibility(View.GONE);
            tag5.setVisibility(View.GONE);
            tag6.setVisibility(View.GONE);
            tag7.setVisibility(View.GONE);
            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);

        }else if (visibilityNum == 3) {

            tag4.setVisibility(View.GONE);
            tag5.setVisibility(View.GONE);
            tag6.setVisibility(View.GONE);
            tag7.setVisibility(View.GONE);
            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 4) {
            tag5.setVisibility(View.GONE);
            tag6.setVisibility(View.GONE);
            tag7.setVisibility(View.GONE);
            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 5) {
            tag6.setVisibility(View.GONE);
            tag7.setVisibility(View.GONE);
            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 6) {

            tag7.setVisibility(View.GONE);
            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);

        }else if (visibilityNum == 7) {

            tag8.setVisibility(View.GONE);
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);

        }else if (visibilityNum == 8) {
            tag9.setVisibility(View.GONE);
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 9) {
            tag10.setVisibility(View.GONE);
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 10) {
            tag11.setVisibility(View.GONE);
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 11) {
            tag12.setVisibility(View.GONE);
            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 12) {

            tag13.setVisibility(View.GONE);
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 13) {
            tag14.setVisibility(View.GONE);
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 14) {
            tag15.setVisibility(View.GONE);
            tag16.setVisibility(View.GONE);
        }else if (visibilityNum == 15) {
            tag16.setVisibility(View.GONE);
        }
    }

    /**
     * Gives every VISIBLE slot either the selected look (main_color text, select_tag icon on the
     * right, solid background) or the unselected look (white text, add_guide_tag icon, outline
     * background), and sets its selector flag to match. Slots that are GONE or INVISIBLE keep both
     * their look and their flag. These styles must match the ones in onClick so that both paths
     * show the same state for the same flag.
     */
    private void autoSelect(boolean isSelect) {
        if (isSelect) {

            // Each block tests visibility on its own, so the flags set depend on what hideTag and
            // the load loop left shown.
            if (tag1.getVisibility() == View.VISIBLE) {
                tag1.setTextColor(getResources().getColor(R.color.main_color));
                tag1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                // The index is the slot number minus one, which matches the order of guideTags.
                selector.set(0,true);
            }

            if (tag2.getVisibility() == View.VISIBLE) {
                tag2.setTextColor(getResources().getColor(R.color.main_color));
                tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(1, true);
            }

            if (tag3.getVisibility() == View.VISIBLE) {
                tag3.setTextColor(getResources().getColor(R.color.main_color));
                tag3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(2, true);
            }
            if (tag4.getVisibility() == View.VISIBLE) {
                tag4.setTextColor(getResources().getColor(R.color.main_color));
                tag4.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(3, true);
            }
            if (tag5.getVisibility() == View.VISIBLE) {
                tag5.setTextColor(getResources().getColor(R.color.main_color));
                tag5.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag5.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(4, true);
            }
            if (tag6.getVisibility() == View.VISIBLE) {
                tag6.setTextColor(getResources().getColor(R.color.main_color));
                tag6.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag6.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(5, true);
            }
            if (tag7.getVisibility() == View.VISIBLE) {
                tag7.setTextColor(getResources().getColor(R.color.main_color));
                tag7.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag7.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(6, true);
            }
            if (tag8.getVisibility() == View.VISIBLE) {
                tag8.setTextColor(getResources().getColor(R.color.main_color));
                tag8.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag8.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(7, true);
            }
            if (tag9.getVisibility() == View.VISIBLE) {
                tag9.setTextColor(getResources().getColor(R.color.main_color));
                tag9.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag9.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(8, true);
            }
            if (tag10.getVisibility() == View.VISIBLE) {
                tag10.setTextColor(getResources().getColor(R.color.main_color));
                tag10.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag10.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(9, true);
            }
            // On small screens tag11 to tag16 are GONE and are skipped here, unless more than ten
            // tags arrived and the load loop showed them.
            if (tag11.getVisibility() == View.VISIBLE) {
                tag11.setTextColor(getResources().getColor(R.color.main_color));
                tag11.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag11.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(10, true);
            }
            if (tag12.getVisibility() == View.VISIBLE) {
                tag12.setTextColor(getResources().getColor(R.color.main_color));
                tag12.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag12.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(11, true);
            }
            if (tag13.getVisibility() == View.VISIBLE) {
                tag13.setTextColor(getResources().getColor(R.color.main_color));
                tag13.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag13.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(12, true);
            }
            if (tag14.getVisibility() == View.VISIBLE) {
                tag14.setTextColor(getResources().getColor(R.color.main_color));
                tag14.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag14.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(13, true);
            }
            if (tag15.getVisibility() == View.VISIBLE) {
                tag15.setTextColor(getResources().getColor(R.color.main_color));
                tag15.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag15.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(14, true);
            }
            if (tag16.getVisibility() == View.VISIBLE) {
                tag16.setTextColor(getResources().getColor(R.color.main_color));
                tag16.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                tag16.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                selector.set(15, true);
            }
        }else {
            // Deselect branch: the same sixteen visibility checks with the unselected style,
            // setting each visible slot's flag to false.
            if (tag1.getVisibility() == View.VISIBLE) {
                tag1.setTextColor(getResources().getColor(R.color.white));
                tag1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(0, false);
            }

            if (tag2.getVisibility() == View.VISIBLE) {
                tag2.setTextColor(getResources().getColor(R.color.white));
                tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(1, false);
            }

            if (tag3.getVisibility() == View.VISIBLE) {
                tag3.setTextColor(getResources().getColor(R.color.white));
                tag3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(2, false);
            }
            if (tag4.getVisibility() == View.VISIBLE) {
                tag4.setTextColor(getResources().getColor(R.color.white));
                tag4.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(3, false);
            }
            if (tag5.getVisibility() == View.VISIBLE) {
                tag5.setTextColor(getResources().getColor(R.color.white));
                tag5.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(4, false);
            }
            if (tag6.getVisibility() == View.VISIBLE) {
                tag6.setTextColor(getResources().getColor(R.color.white));
                tag6.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(5, false);
            }
            if (tag7.getVisibility() == View.VISIBLE) {
                tag7.setTextColor(getResources().getColor(R.color.white));
                tag7.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(6, false);
            }
            if (tag8.getVisibility() == View.VISIBLE) {
                tag8.setTextColor(getResources().getColor(R.color.white));
                tag8.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(7, false);
            }
            if (tag9.getVisibility() == View.VISIBLE) {
                tag9.setTextColor(getResources().getColor(R.color.white));
                tag9.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(8, false);
            }
            if (tag10.getVisibility() == View.VISIBLE) {
                tag10.setTextColor(getResources().getColor(R.color.white));
                tag10.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag10.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(9, false);
            }
            if (tag11.getVisibility() == View.VISIBLE) {
                tag11.setTextColor(getResources().getColor(R.color.white));
                tag11.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag11.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(10, false);
            }
            if (tag12.getVisibility() == View.VISIBLE) {
                tag12.setTextColor(getResources().getColor(R.color.white));
                tag12.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag12.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(11, false);
            }
            if (tag13.getVisibility() == View.VISIBLE) {
                tag13.setTextColor(getResources().getColor(R.color.white));
                tag13.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag13.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(12, false);
            }
            if (tag14.getVisibility() == View.VISIBLE) {
                tag14.setTextColor(getResources().getColor(R.color.white));
                tag14.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag14.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(13, false);
            }
            if (tag15.getVisibility() == View.VISIBLE) {
                tag15.setTextColor(getResources().getColor(R.color.white));
                tag15.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag15.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(14, false);
            }
            if (tag16.getVisibility() == View.VISIBLE) {
                tag16.setTextColor(getResources().getColor(R.color.white));
                tag16.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                tag16.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                selector.set(15, false);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. The tag cases flip one slot between the same two styles
     * that autoSelect uses, and next turns the flags into a request.
     */
    @Override
    public void onClick(View view) {
        // Reports the click to the NBSEventTrace instrumentation before handling it.
        NBSEventTrace.onClickEvent(view);
        // Used only by the tag_1 case.
        Drawable selectTag;
        switch (view.getId()) {
            // Leaves the guide through the host activity without sending any selection.
            case R.id.skip:
                ((IntroPageActivity)getActivity()).skip();
                break;
            // Collects the ids of selected slots into tagsID and queues FOLLOW_TAGS. With no
            // selection, nothing is sent, no dialog appears and the fragment stays as it is.
            case R.id.next:
                // Both are reset first, so each press sends only the current selection and not ids
                // appended by an earlier press.
                ids.clear();
                tagsID = "";
                // The loop bound is guideTags.size(), so a slot marked selected but with no tag
                // data is left out. selector has 16 entries, so this loop relies on at most 16
                // tags being loaded.
                for (int i=0; i<guideTags.size();i++) {
                    if (selector.get(i)) {
                        ids.add(guideTags.get(i).getTagsInfo().getId());
                    }
                }
                // Each id is followed by a comma, so ids 7 and 9 give 7,9, before the trailing
                // comma is trimmed.
                for (String id : ids) {
                    tagsID += id+",";
                }

                // Checks that at least one non-empty id was appended. A single one-character id
                // already gives a length of 2; for example, 7, trims to 7.
                if (tagsID.length() > 1) {
                    // drop the trailing comma
                    tagsID = tagsID.substring(0,tagsID.length()-1);
                    // The dialog is shown before the request is queued so that it stays up while
                    // the request runs. onProcessData dismisses it when the result arrives.
                    SimpleProgressDialog.getInstance().show(getActivity());
                    sync(FOLLOW_TAGS);
                }
                break;
            // Toggle: an unselected slot gets the selected style and its flag set to true, and a
            // selected slot returns to the unselected style with its flag set to false.
            // isSelectAll and the select_all icon are not updated.
            case R.id.tag_1:
                if (!selector.get(0)) {
                    tag1.setTextColor(getResources().getColor(R.color.main_color));
                    selectTag = getResources().getDrawable(R.drawable.select_tag);
                    tag1.setCompoundDrawablesWithIntrinsicBounds(null, null, selectTag, null);
                    tag1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(0, true);
                }else {
                    tag1.setTextColor(getResources().getColor(R.color.white));
                    Drawable addTag = getResources().getDrawable(R.drawable.add_guide_tag);
                    tag1.setCompoundDrawablesWithIntrinsicBounds(null, null, addTag, null);
                    tag1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(0, false);

                }
                break;
            // Same toggle as tag_1, for slot 1.
            case R.id.tag_2:
                if (!selector.get(1)) {
                    tag2.setTextColor(getResources().getColor(R.color.main_color));
                    tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(1, true);
                }else {
                    tag2.setTextColor(getResources().getColor(R.color.white));
                    tag2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(1, false);
                }
                break;
            // Same toggle, for slot 2. Each case must read and write the index one below its tag
            // number.
            case R.id.tag_3:
                if (!selector.get(2)) {
                    tag3.setTextColor(getResources().getColor(R.color.main_color));
                    tag3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(2, true);
                }else {
                    tag3.setTextColor(getResources().getColor(R.color.white));
                    tag3.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(2, false);
                }

                break;
            case R.id.tag_4:
                if (!selector.get(3)) {
                    tag4.setTextColor(getResources().getColor(R.color.main_color));
                    tag4.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(3, true);
                }else {
                    tag4.setTextColor(getResources().getColor(R.color.white));
                    tag4.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(3, false);
                }
                break;
            case R.id.tag_5:
                if (!selector.get(4)) {
                    tag5.setTextColor(getResources().getColor(R.color.main_color));
                    tag5.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag5.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(4, true);
                }else {
                    tag5.setTextColor(getResources().getColor(R.color.white));
                    tag5.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(4, false);
                }

                break;
            case R.id.tag_6:
                if (!selector.get(5)) {
                    tag6.setTextColor(getResources().getColor(R.color.main_color));
                    tag6.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag6.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(5, true);
                }else {
                    tag6.setTextColor(getResources().getColor(R.color.white));
                    tag6.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(5, false);
                }

                break;
            case R.id.tag_7:
                if (!selector.get(6)) {
                    tag7.setTextColor(getResources().getColor(R.color.main_color));
                    tag7.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag7.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(6, true);
                }else {
                    tag7.setTextColor(getResources().getColor(R.color.white));
                    tag7.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(6, false);
                }

                break;
            case R.id.tag_8:
                if (!selector.get(7)) {
                    tag8.setTextColor(getResources().getColor(R.color.main_color));
                    tag8.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag8.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(7, true);
                }else {
                    tag8.setTextColor(getResources().getColor(R.color.white));
                    tag8.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(7, false);
                }

                break;
            case R.id.tag_9:
                if (!selector.get(8)) {
                    tag9.setTextColor(getResources().getColor(R.color.main_color));
                    tag9.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag9.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(8, true);
                }else {
                    tag9.setTextColor(getResources().getColor(R.color.white));
                    tag9.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(8, false);
                }
                break;
            case R.id.tag_10:
                if (!selector.get(9)) {
                    tag10.setTextColor(getResources().getColor(R.color.main_color));
                    tag10.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag10.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(9, true);
                }else {
                    tag10.setTextColor(getResources().getColor(R.color.white));
                    tag10.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag10.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(9, false);
                }
                break;
            // A GONE view receives no clicks. On small screens, the cases for tag_11 to tag_16 run
            // only after more than ten tags have loaded.
            case R.id.tag_11:
                if (!selector.get(10)) {
                    tag11.setTextColor(getResources().getColor(R.color.main_color));
                    tag11.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag11.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(10, true);
                }else {
                    tag11.setTextColor(getResources().getColor(R.color.white));
                    tag11.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag11.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(10, false);
                }
                break;
            case R.id.tag_12:

                if (!selector.get(11)) {
                    tag12.setTextColor(getResources().getColor(R.color.main_color));
                    tag12.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag12.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(11, true);
                }else {
                    tag12.setTextColor(getResources().getColor(R.color.white));
                    tag12.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag12.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(11, false);
                }
                break;
            case R.id.tag_13:
                if (!selector.get(12)) {
                    tag13.setTextColor(getResources().getColor(R.color.main_color));
                    tag13.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag13.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(12, true);
                }else {
                    tag13.setTextColor(getResources().getColor(R.color.white));
                    tag13.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag13.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(12, false);
                }
                break;
            case R.id.tag_14:
                if (!selector.get(13)) {
                    tag14.setTextColor(getResources().getColor(R.color.main_color));
                    tag14.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag14.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(13, true);
                }else {
                    tag14.setTextColor(getResources().getColor(R.color.white));
                    tag14.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag14.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(13, false);
                }

                break;
            case R.id.tag_15:
                if (!selector.get(14)) {
                    tag15.setTextColor(getResources().getColor(R.color.main_color));
                    tag15.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag15.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(14, true);
                }else {
                    tag15.setTextColor(getResources().getColor(R.color.white));
                    tag15.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag15.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(14, false);
                }

                break;
            // Slot 15 is the last selector index, and no view or case exists for a seventeenth
            // tag.
            case R.id.tag_16:
                if (!selector.get(15)) {
                    tag16.setTextColor(getResources().getColor(R.color.main_color));
                    tag16.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.select_tag), null);
                    tag16.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_cir_solid_small));
                    selector.set(15, true);
                }else {
                    tag16.setTextColor(getResources().getColor(R.color.white));
                    tag16.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.add_guide_tag), null);
                    tag16.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cir_empty_white_samll));
                    selector.set(15, false);
                }

                break;
            // Flips isSelectAll, swaps the icon to match and applies the new state to all visible
            // slots through autoSelect. Single-tag clicks leave the flag unchanged, so after one
            // tag is deselected, the next press here deselects every visible tag instead of
            // reselecting it.
            case R.id.select_all:
                if (!isSelectAll) {
                    selectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.guide_select_all),null,null,null);
                    isSelectAll = true;
                    autoSelect(true);
                }else {
                    selectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.guide_unselect),null,null,null);
                    isSelectAll = false;
                    autoSelect(false);
                }
                break;
        }

    }
}
