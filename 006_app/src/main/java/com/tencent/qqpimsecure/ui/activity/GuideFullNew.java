/*
 * Four-page vertical guide. onStart inflates a VerticalViewPager into guide_root and supplies two
 * pages. start() shows page 0, and 50 ms later it appends pages 3 and 4 and notifies the adapter.
 * The adapter and the show/hide logic share the pages list, and onPageSelected stores the index
 * before animating that page in. On the last page (index 3) the agreement block appears unless
 * agreed was passed in. The open button or an over-scroll past 30 reports page 0 and starts the
 * spinner, provided the agreement is accepted.
 */
package com.tencent.qqpimsecure.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources.AppEnv;
import app.resources.StatReporter;
import com.belvatro.security.R;

import com.tencent.server.base.BaseHelper;

import uilib.components.QLoadingView;
import uilib.pages.viewpager.BasePagerAdapter;
import uilib.pages.viewpager.VerticalViewPager;

public class GuideFullNew extends BaseSplash
  implements View.OnClickListener, VerticalViewPager.OnPageChangeListener
{
  /**
   * True when the user already agreed; the agreement block is then hidden and the checkbox is not
   * consulted.
   */
  private boolean agreed = false;
  private ImageView arrowImage;
  private final String TAG = "--GuideFullNew--";
  private PageAdapter pagerAdapter;
  /**
   * Page views in display order: indices 0 and 1 come from inflatePages, 2 and 3 from the delayed
   * step in start().
   */
  private List<View> pages = new ArrayList<>();
  /**
   * Mirrors the agreement checkbox; setupProtocolLinks sets it true when it checks the box.
   */
  private boolean protocolChecked = false;
  /**
   * Set the first time page 3 is shown; non-null means the last page's one-time setup is done.
   */
  private View protocolView;
  /**
   * Lets the over-scroll timing stat be sent at most once.
   */
  private boolean reported = false;
  private QLoadingView loadingView;
  private Button openButton;
  /**
   * Index of the last selected page; over-scroll acts only when it is 3.
   */
  private int currentPage = 0;
  private View firstPage;
  private View secondPage;
  private VerticalViewPager viewPager;

  public GuideFullNew(Activity paramActivity, boolean paramBoolean)
  {
    this.mActivity = paramActivity;
    this.type = 1;
    this.agreed = paramBoolean;
  }

  /**
   * Resets a neighbour page's animated views. Pages 0 to 2 lose their arrow and title bar. Page 3
   * loses its image and button, and its spinner is stopped and removed. Any exception, such as an
   * index not yet in the list, is swallowed.
   */
  private void hidePage(int paramInt)
  {
    try
    {
      View localView = (View)this.pages.get(paramInt);
      if (paramInt != 3)
      {
        ImageView localImageView = (ImageView)localView.findViewById(R.id.arrow);
        localImageView.clearAnimation();
        // 4 is INVISIBLE, so the view keeps its layout space.
        localImageView.setVisibility(4);
        View localView2 = localView.findViewById(R.id.titleBar);
        localView2.clearAnimation();
        localView2.setVisibility(4);
        return;
      }
      View localView1 = localView.findViewById(R.id.guide_img_in);
      localView1.clearAnimation();
      localView1.setVisibility(4);
      View localView3 = localView.findViewById(R.id.btn);
      localView3.clearAnimation();
      localView3.setVisibility(4);
      if (this.loadingView != null)
      {
        this.loadingView.stopRotationAnimation();
        // 8 is GONE.
        this.loadingView.setVisibility(8);
        return;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Only the first two pages are built here; start() adds the rest later.
   */
  private void inflatePages()
  {
    this.firstPage = LayoutInflater.from(this.mActivity).inflate(R.layout.layout_guide_page1, null);
    this.pages.add(this.firstPage);
    this.secondPage = LayoutInflater.from(this.mActivity).inflate(R.layout.layout_guide_page2, null);
    this.pages.add(this.secondPage);
  }

  /**
   * Styles and links two texts, agreement and privacy, and wires the checkbox to protocolChecked
   * and the open button. The checkbox listener uses openButton, which showPage assigns right after
   * this call. The listener only runs on later user changes, and its try block absorbs any
   * failure.
   */
  protected void setupProtocolLinks(View paramView)
  {
    View localView = paramView.findViewById(R.id.textview_protocal);
    SpannableString localSpannableString = new SpannableString(((TextView)localView).getText());
    localSpannableString.setSpan(new URLSpan("http://m.protocol.example/index.php/Index/agreement/id/10"), 1, -1 + ((TextView)localView).getText().length(), 33);
    int i = this.mActivity.getResources().getColor(R.color.protocal_text_color);
    // The same colour i is reused for the privacy text below.
    localSpannableString.setSpan(new ForegroundColorSpan(i), 1, -1 + ((TextView)localView).getText().length(), 33);
    ((TextView)localView).setText(localSpannableString);
    ((TextView)localView).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        try
        {
          Uri localUri = Uri.parse("http://m.protocol.example/index.php/Index/agreement/id/10");
          Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
          GuideFullNew.this.mActivity.startActivity(localIntent);
          return;
        }
        catch (Exception localException)
        {
        }
      }
    });
    View localView1 = paramView.findViewById(R.id.private_protocal);
    SpannableString localSpannableString1 = new SpannableString(((TextView)localView1).getText());
    localSpannableString1.setSpan(new URLSpan("http://www.privacy.example/privacy.htm"), 1, -1 + ((TextView)localView1).getText().length(), 33);
    localSpannableString1.setSpan(new ForegroundColorSpan(i), 1, -1 + ((TextView)localView1).getText().length(), 33);
    ((TextView)localView1).setText(localSpannableString1);
    ((TextView)localView1).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        try
        {
          Uri localUri = Uri.parse("http://www.privacy.example/privacy.htm");
          Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
          GuideFullNew.this.mActivity.startActivity(localIntent);
          return;
        }
        catch (Exception localException)
        {
        }
      }
    });
    CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.checkbox_protocal_agree);
    localCheckBox.setChecked(true);
    // setChecked(true) runs before the listener is attached, so protocolChecked is set by hand to
    // match.
    this.protocolChecked = true;
    localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
      {
        try
        {
          GuideFullNew.this.protocolChecked = paramBoolean;
          GuideFullNew.this.openButton.setEnabled(GuideFullNew.this.protocolChecked);
          return;
        }
        catch (Exception localException)
        {
        }
      }
    });
  }

  /**
   * Does nothing when the page has no arrow view.
   */
  private void showArrow(View paramView)
  {
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.arrow);
    if (localImageView != null)
    {
      localImageView.setVisibility(0);
      localImageView.startAnimation(AnimationUtils.loadAnimation(this.mActivity, R.anim.next_arrow_anim));
      return;
    }
  }

  /**
   * Indices at or beyond the list size are ignored, which covers a selection made before the
   * delayed pages are added. Pages 0 to 2 show their arrow and title bar and hide the neighbour on
   * each side. Page 3 takes the branch below and returns without hiding neighbours.
   */
  private void showPage(final int paramInt)
  {
    try
    {
      if (paramInt < this.pages.size())
      {
        final View localView = (View)this.pages.get(paramInt);
        // Page 3 is the last page with the open button
        if (paramInt == 3)
        {
          this.arrowImage = ((ImageView)localView.findViewById(R.id.arrow));
          showArrow(localView);
          // One-time setup for the last page; later visits only replay the animations.
          if (this.protocolView == null)
          {
            this.protocolView = localView.findViewById(R.id.guide_protocal);
            if (!this.agreed)
            {
              this.protocolView.setVisibility(0);
              setupProtocolLinks(this.protocolView);
            }
            else
            {
              this.protocolView.setVisibility(4);
            }
            this.openButton = ((Button)localView.findViewById(R.id.open_btn));
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            this.mActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            // On displays 800 px tall or less, the button gets a 60 px top margin and is centred
            // horizontally (rule 14 is RelativeLayout.CENTER_HORIZONTAL).
            if (localDisplayMetrics.heightPixels <= 800)
            {
              RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.openButton.getLayoutParams();
              localLayoutParams.setMargins(localLayoutParams.leftMargin, 60, localLayoutParams.rightMargin, localLayoutParams.bottomMargin);
              localLayoutParams.addRule(14);
              this.openButton.setLayoutParams(localLayoutParams);
            }
            this.openButton.setOnClickListener(this);
          }
          View localView1 = localView.findViewById(R.id.guide_img_in);
          Animation localAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.title_scale_anim);
          // The btn view is made visible only when the image's scale animation ends, so the two
          // animations play one after the other.
          localAnimation.setAnimationListener(new Animation.AnimationListener()
          {
            public void onAnimationEnd(Animation paramAnimation)
            {
              View buttonView = localView.findViewById(R.id.btn);
              buttonView.setVisibility(0);
              buttonView.startAnimation(AnimationUtils.loadAnimation(GuideFullNew.this.mActivity, R.anim.guide_btn_translate_anim));
            }

            public void onAnimationRepeat(Animation paramAnimation)
            {
            }

            public void onAnimationStart(Animation paramAnimation)
            {
            }
          });
          localView1.startAnimation(localAnimation);
          // The spinner is looked up the first time page 3 is shown; until then taps and
          // over-scrolls skip it.
          if (this.loadingView == null)
            this.loadingView = ((QLoadingView)localView.findViewById(R.id.loadingView));
          return;
        }
        showArrow(localView);
        View localView2 = localView.findViewById(R.id.titleBar);
        localView2.setVisibility(0);
        localView2.startAnimation(AnimationUtils.loadAnimation(this.mActivity, R.anim.proctoal_translate_anim));
        // Hiding both neighbours clears their animations, so those play again when the pages are
        // selected later.
        int i = paramInt - 1;
        if (i >= 0)
          hidePage(i);
        int k = paramInt + 1;
        if (k <= this.pages.size() - 1)
          hidePage(k);
      }
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  protected void onStart()
  {
    super.onStart();
    // The pager is taken from the layout just inflated into the activity's guide_root.
    this.viewPager = ((VerticalViewPager)LayoutInflater.from(this.mActivity).inflate(R.layout.layout_guide_vertical_new, (ViewGroup)this.mActivity.findViewById(R.id.guide_root)).findViewById(R.id.guide_main));
    inflatePages();
    this.pagerAdapter = new PageAdapter();
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);
    this.viewPager.setCurrentItem(0);
    // The display stat is sent only for users who already agreed.
    if (this.agreed)
      BaseHelper.getMainHandler().postDelayed(new Runnable()
      {
        public void run()
        {
          StatReporter.sendWithType(AppEnv.getInstance().getContext(), 260480, 4);
        }
      }
      , 500L);
    System.currentTimeMillis();
    long l = this.startTime;
  }

  // Pulling past the last page opens the main page like the open button
  public void onOverScroll(float paramFloat)
  {
    // Acts only when the pull exceeds 30, the agreement is accepted (passed in or checked) and
    // page 3 is current. reportStat(0) runs on every such call, but the timing stat runs only
    // once.
    if ((paramFloat > 30.0F) && ((this.agreed) || (this.protocolChecked)) && (this.currentPage == 3))
    {
      if (this.arrowImage != null)
      {
        this.arrowImage.clearAnimation();
        this.arrowImage.setVisibility(8);
      }
      if (this.loadingView != null)
      {
        this.loadingView.setVisibility(0);
        this.loadingView.startRotationAnimation();
      }
      reportStat(0);
      if ((this.agreed) && (!this.reported))
      {
        this.reported = true;
        // Converts startTime to elapsed milliseconds; the reported flag keeps a second conversion
        // from happening.
        this.startTime = (System.currentTimeMillis() - this.startTime);
        BaseHelper.getMainHandler().postDelayed(new Runnable()
        {
          public void run()
          {
            StatReporter.sendWithType(AppEnv.getInstance().getContext(), 261761, 4);
            int i = (int)(GuideFullNew.this.startTime / 1000L);
            if ((i > 0) && (i < 360))
              StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 260482, i, 4);
          }
        }
        , 500L);
      }
    }
  }

  /**
   * Stores the selection for onOverScroll, then animates the new page in.
   */
  public void onPageSelected(int paramInt)
  {
    this.currentPage = paramInt;
    showPage(paramInt);
  }

  public void onPageScrollStateChanged(int paramInt)
  {
  }

  public void onClick(View paramView)
  {
    int i = paramView.getId();
    // Taps count only when the agreement is accepted; unchecking the box also disables the button
    // through the checkbox listener.
    if ((i == R.id.open_btn) && ((this.protocolChecked) || (this.agreed)))
    {
      // Turning off clicks keeps startTime from being converted to elapsed time more than once.
      this.openButton.setClickable(false);
      if (this.arrowImage != null)
      {
        this.arrowImage.clearAnimation();
        this.arrowImage.setVisibility(8);
      }
      if (this.loadingView != null)
      {
        this.loadingView.setVisibility(0);
        this.loadingView.startRotationAnimation();
      }
      reportStat(0);
      // Timing stats are sent only when agreed was passed in, not when the user just checked the
      // box.
      if (this.agreed)
      {
        this.startTime = (System.currentTimeMillis() - this.startTime);
        BaseHelper.getMainHandler().postDelayed(new Runnable()
        {
          public void run()
          {
            StatReporter.sendWithType(AppEnv.getInstance().getContext(), 260741, 4);
            int i = (int)(GuideFullNew.this.startTime / 1000L);
            if ((i > 0) && (i < 360))
              StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 260482, i, 4);
          }
        }
        , 500L);
      }
    }
  }

  /**
   * super.start() runs onStart, which fills pages. showPage(0) must come after it, or the empty
   * list would make it do nothing.
   */
  public void start()
  {
    super.start();
    showPage(0);
    // The remaining pages are inflated shortly after the first one is shown
    BaseHelper.getMainHandler().postDelayed(new Runnable()
    {
      public void run()
      {
        try
        {
          View localView = LayoutInflater.from(GuideFullNew.this.mActivity).inflate(R.layout.layout_guide_page3, null);
          GuideFullNew.this.pages.add(localView);
          // Notifying after each add grows the pager's count to 3, then to 4; getItemPosition uses
          // indexOf, so existing pages keep their positions.
          GuideFullNew.this.pagerAdapter.notifyDataSetChanged();
          GuideFullNew.this.pages.add(LayoutInflater.from(GuideFullNew.this.mActivity).inflate(R.layout.layout_guide_page, null));
          GuideFullNew.this.pagerAdapter.notifyDataSetChanged();
          return;
        }
        catch (Exception localException)
        {
        }
      }
    }
    , 50L);
  }

  /**
   * Serves the pages list to the pager. Each page view is its own item object, which is why
   * isViewFromObject compares by identity.
   */
  class PageAdapter extends BasePagerAdapter
  {
    PageAdapter()
    {
    }

    /**
     * Removes the view at paramInt from the pager; the list keeps it, so instantiateItem can add
     * it again.
     */
    public void destroyItem(View paramView, int paramInt, Object paramObject)
    {
      if (GuideFullNew.this.pages != null)
        ((VerticalViewPager)paramView).removeView((View)GuideFullNew.this.pages.get(paramInt));
    }

    public boolean isViewFromObject(View paramView, Object paramObject)
    {
      return paramView == paramObject;
    }

    public Parcelable saveState()
    {
      // Nothing is saved, and restoreState restores nothing.
      return null;
    }

    public Object instantiateItem(View paramView, int paramInt)
    {
      if (GuideFullNew.this.pages == null)
        return null;
      ((VerticalViewPager)paramView).addView((View)GuideFullNew.this.pages.get(paramInt));
      return GuideFullNew.this.pages.get(paramInt);
    }

    public int getCount()
    {
      if (GuideFullNew.this.pages == null)
        return 0;
      return GuideFullNew.this.pages.size();
    }

    public int getItemPosition(Object paramObject)
    {
      if (GuideFullNew.this.pages != null)
        return GuideFullNew.this.pages.indexOf(paramObject);
      return super.getItemPosition(paramObject);
    }

    public void startUpdate(View paramView)
    {
    }

    public void finishUpdate(View paramView)
    {
    }

    public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
    {
    }
  }
}
