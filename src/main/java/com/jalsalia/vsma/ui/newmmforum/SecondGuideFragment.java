/*
 * One step of the intro flow, shown as a carousel of five integer values in a ClipViewPager with a
 * scaling page transform. Next passes the value under the current page to the host as "type_id".
 * Skip, and any onConnection result, call the host's skip. The fragment casts its activity to
 * IntroPageActivity, so it must be hosted there.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.view.widget.page.ClipViewPager;
import com.jalsalia.vsma.view.widget.page.GuidePagerAdapter;
import com.jalsalia.vsma.view.widget.page.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class SecondGuideFragment extends BaseFragment {
    
    private View mContentView;
    ClipViewPager wheelView;
    GuidePagerAdapter mPagerAdapter;
    TextView next;
    TextView skip;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached. On later calls it is detached from its old parent,
        // because Android rejects adding a view that already has a parent.
        if(mContentView == null){
            mContentView = inflater.inflate(R.layout.second_guide_fragment, null);
            initView();
        }else if(mContentView.getParent()!=null){
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        // Every action leads to the regedistGuide call, and onProcessData skips whatever data
        // comes back.
        return DataService.getInstance(getActivity()).regedistGuide();
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        ((IntroPageActivity)getActivity()).skip();
    }

    private void initView() {
        skip = (TextView) mContentView.findViewById(R.id.skip);
        next = (TextView) mContentView.findViewById(R.id.next);
        wheelView = (ClipViewPager) mContentView.findViewById(R.id.scroller);
        final List<Integer> mList = new ArrayList<Integer>();
        mList.add(7);
        mList.add(3);
        mList.add(4);
        mList.add(5);
        mList.add(6);
        wheelView.setPageTransformer(true,new ScalePageTransformer());
        // Touches anywhere in the container are forwarded to the pager, so swipes outside its own
        // bounds still move it.
        mContentView.findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                return wheelView.dispatchTouchEvent(event);
            }
        });
        mPagerAdapter = new GuidePagerAdapter(getActivity());
        // The limit equals the item count, so all five pages stay built.
        wheelView.setOffscreenPageLimit(mList.size());
        mPagerAdapter.addAll(mList);
        wheelView.setAdapter(mPagerAdapter);
        // Starts on index 3, whose value is 5.
        wheelView.setCurrentItem(3);
        skip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ((IntroPageActivity)getActivity()).skip();
            }
        });
        next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Bundle data = new Bundle();
                // The current index reads from the adapter's list; index 3 gives "5", made a
                // string by concatenation.
                data.putString("type_id", mPagerAdapter.mList.get(wheelView.getCurrentItem()) +"");
                ((IntroPageActivity)getActivity()).next(data);
            }
        });
    }

}
