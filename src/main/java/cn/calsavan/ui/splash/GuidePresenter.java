/*
 * Builds one guide page: getView inflates the layout, shows the launch drawable as a backdrop
 * while Glide loads the page's image URL, and watches touches on the image. Two optional callbacks
 * report out, one when the image has loaded and one on each leftward drag move, which carries the
 * position given at construction. Both listeners are read only when their events happen, so they
 * can be set any time before then.
 */
package cn.calsavan.ui.splash;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsavan.HNInitial;
import cn.calsavan.function.util.Logger;
import cn.calsavan.platform.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

class GuidePresenter {
  private Context mContext;
  private String mGuideUrl;
  private int mPosition;
  private OnSlideListener mOnSlideListener;
  private OnImgLoadListener mOnImgLoadListener;
  /**
   * X of the last ACTION_DOWN on the image; moves are measured against it, and ACTION_UP resets it
   * to 0.
   */
  private float slideX = 0f;

  GuidePresenter(Context ctx, String guideUrl, int pos) {
    mContext = ctx;
    mGuideUrl = guideUrl;
    mPosition = pos;
  }

  /**
   * With a null parent the inflated layout's root is returned unattached; with a non-null parent,
   * inflate attaches the layout and returns the parent instead.
   */
  public View getView(ViewGroup viewGroup) {
    View guideView =
        LayoutInflater.from(mContext).inflate(R.layout.view_guide, viewGroup);
    final ImageView guideIV = guideView.findViewById(R.id.iv_guide);
    Drawable launchDrawable = HNInitial.getSingleton().getLaunchDrawable();
    if (launchDrawable != null) {
      guideIV.setBackground(launchDrawable);
    }
    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .fitCenter();
    // Returning false from both callbacks lets Glide put the result into the ImageView as usual;
    // onResourceReady only adds the load-finished notice.
    Glide.with(mContext).load(mGuideUrl)
        .apply(options)
        .listener(new RequestListener<Drawable>() {
          @Override public boolean onLoadFailed(@Nullable GlideException e, Object model,
              Target<Drawable> target, boolean isFirstResource) {
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model,
              Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (mOnImgLoadListener != null){
              mOnImgLoadListener.onLoadFinished();
            }
            return false;
          }
        })
        .into(guideIV);
    guideIV.setOnTouchListener((v, event) -> {
      switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
          slideX = event.getX();
          break;
        case MotionEvent.ACTION_UP:
          slideX = 0f;
          break;
        case MotionEvent.ACTION_MOVE:
          // Example: down at x=300 and a move to x=260 give deltaX=-40, a leftward drag, so
          // onSlide fires with this page's position; each further move event fires it again.
          float deltaX = event.getX() - slideX;
          Logger.i(GuidePresenter.class.getSimpleName() + ", deltaX=" + deltaX);
          // 手指向左滑动
          if (deltaX<0 && mOnSlideListener != null){
            mOnSlideListener.onSlide(mPosition);
          }
          break;
      }
      // Returning true consumes the gesture on the image, so MOVE and UP events keep arriving here
      // after DOWN.
      return true;
    });
    return guideView;
  }

  public void setOnSlideListener(OnSlideListener slideListener){
    mOnSlideListener = slideListener;
  }

  public void setOnImgLoadListener(OnImgLoadListener loadListener){
    mOnImgLoadListener = loadListener;
  }

  interface OnSlideListener{
    void onSlide(int position);
  }

  interface OnImgLoadListener{
    void onLoadFinished();
  }
}
