/*
 * Renders share images offscreen. Each parseToBitmap inflates a layout, fills it with text and
 * images, measures it unconstrained, lays it out at a fixed width and hands it to
 * ViewUtils.parseToBitmap. Remote images come through getBitmap, which keeps a file cache under
 * ImageCache/ in the external files directory, keyed by the URL's file name. It fetches missing
 * files with XUtils.downloadSync before decoding. Three images are built: a store poster with up
 * to three goods, a mini-program code image with the store logo, and a sign-in card with a
 * generated QR code.
 */
package com.tallavan.miposboss.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.miposboss.BossHelperApplication;
import com.tallavan.miposboss.R;
import com.tallavan.miposboss.bean.ClientSignInImageSaveParam;
import com.tallavan.miposboss.bean.MiniCodeShareParam;
import com.tallavan.miposboss.bean.PosterShareGood;
import com.tallavan.miposboss.bean.PosterShareParam;
import com.tallavan.miposboss.util.CheckUtils;
import com.tallavan.miposboss.util.CodeUtils;
import com.tallavan.miposboss.util.DeviceUtils;
import com.tallavan.miposboss.util.FileUtils;
import com.tallavan.miposboss.util.SdUtils;
import com.tallavan.miposboss.util.Utils;
import com.tallavan.miposboss.util.ViewUtils;
import com.tallavan.miposboss.util.XUtils;
import com.tallavan.miposboss.view.CircleImageView;

public class PosterImageManager {
    private static final PosterImageManager mInstance = new PosterImageManager();

    private PosterImageManager() {

    }

    public static PosterImageManager getInstance() {
        return mInstance;
    }

    /**
     * Computed once when the singleton is built, so the application context must already be
     * available the first time this class is used.
     */
    private String mImageSavePath = SdUtils.getExternalFilesDir(BossHelperApplication.getAppContext()) + "ImageCache/";

    public android.graphics.Bitmap parseToBitmap(PosterShareParam param) {
        // The poster is as wide as the screen; its height comes from measuring the content.
        int totalWidth = DeviceUtils.screenW;
        View view = View.inflate(BossHelperApplication.getAppContext(), R.layout.view_menu_poster_share, null);
        View mLeftLayout = view.findViewById(R.id.mLeftLayout);
        View mRightLayout = view.findViewById(R.id.mRightLayout);

        // Splits the width 55/45 between the two columns; for example, screenW 1080 gives 594 left
        // and 486 right.
        int leftWidth = Math.round(totalWidth * 0.55F);
        mLeftLayout.getLayoutParams().width = leftWidth;
        mRightLayout.getLayoutParams().width = totalWidth - leftWidth;

        CircleImageView mLogoImage = view.findViewById(R.id.mLogoImage);
        TextView mStoreNameText = view.findViewById(R.id.mStoreNameText);
        TextView mStoreDescText = view.findViewById(R.id.mStoreDescText);
        // Fetched once and reused for both the store logo and the small logo on the mini code.
        Bitmap logoBitmap = getBitmap(param.logoUrl);
        if (logoBitmap != null) mLogoImage.setImageBitmap(logoBitmap);
        mStoreNameText.setText(param.storeName);
        mStoreDescText.setText(param.storeDes);

        ImageView mGoodImage1 = view.findViewById(R.id.mGoodImage1);
        TextView mGoodName1 = view.findViewById(R.id.mGoodName1);
        TextView mGoodPrice1 = view.findViewById(R.id.mGoodPrice1);
        updateGoodView(mGoodImage1, mGoodName1, mGoodPrice1, param.good1);

        ImageView mGoodImage2 = view.findViewById(R.id.mGoodImage2);
        TextView mGoodName2 = view.findViewById(R.id.mGoodName2);
        TextView mGoodPrice2 = view.findViewById(R.id.mGoodPrice2);
        updateGoodView(mGoodImage2, mGoodName2, mGoodPrice2, param.good2);

        ImageView mGoodImage3 = view.findViewById(R.id.mGoodImage3);
        TextView mGoodName3 = view.findViewById(R.id.mGoodName3);
        TextView mGoodPrice3 = view.findViewById(R.id.mGoodPrice3);
        updateGoodView(mGoodImage3, mGoodName3, mGoodPrice3, param.good3);

        TextView mBottomDescText = view.findViewById(R.id.mBottomDescText);
        mBottomDescText.setText(param.des);

        ImageView mMiniImage = view.findViewById(R.id.mMiniImage);
        ImageView mMiniLogoImage = view.findViewById(R.id.mMiniLogoImage);
        // miniQr is a Base64 image; a null decode leaves the layout's default image in place.
        Bitmap miniBitmap = Utils.base64ToBitmap(param.miniQr);
        if (miniBitmap != null) mMiniImage.setImageBitmap(miniBitmap);
        if (logoBitmap != null) mMiniLogoImage.setImageBitmap(logoBitmap);

        // UNSPECIFIED lets the content pick its own height, which is then used as the layout
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int totalHeight = view.getMeasuredHeight();
        view.layout(0, 0, totalWidth, totalHeight);
        return ViewUtils.parseToBitmap(view);
    }

    public Bitmap parseToBitmap(MiniCodeShareParam param) {
        View view = View.inflate(BossHelperApplication.getAppContext(), R.layout.view_mini_code_share, null);
        ImageView mMiniImage = view.findViewById(R.id.mMiniImage);
        ImageView mMiniLogoImage = view.findViewById(R.id.mMiniLogoImage);

        // The code image takes the requested size and the logo is 0.46666667 of it; for example,
        // 300 x 300 gives a 140 x 140 logo.
        mMiniImage.getLayoutParams().width = param.width;
        mMiniImage.getLayoutParams().height = param.height;
        mMiniLogoImage.getLayoutParams().width = Math.round(param.width * 0.46666667F);
        mMiniLogoImage.getLayoutParams().height = Math.round(param.height * 0.46666667F);

        Bitmap logoBitmap = getBitmap(param.logoUrl);
        Bitmap miniBitmap = Utils.base64ToBitmap(param.miniqr);
        if (miniBitmap != null) mMiniImage.setImageBitmap(miniBitmap);
        if (logoBitmap != null) mMiniLogoImage.setImageBitmap(logoBitmap);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laid out at exactly param.width x param.height, whatever the measured size.
        view.layout(0, 0, param.width, param.height);
        return ViewUtils.parseToBitmap(view);
    }

    public Bitmap parseToBitmap(ClientSignInImageSaveParam param) {
        View view = View.inflate(BossHelperApplication.getAppContext(), R.layout.view_mini_code_client_sign_in, null);
        TextView mTitleText = view.findViewById(R.id.mTitleText);
        ImageView mImageView = view.findViewById(R.id.mImageView);
        TextView mContentText = view.findViewById(R.id.mContentText);

        mTitleText.setText(param.title);
        mContentText.setText(param.content);

        // The QR bitmap is generated from qrCodeUrl at the requested pixel size.
        Bitmap qrBitmap = CodeUtils.createQrCode(param.qrCodeUrl, param.qrCodeWidth, param.qrCodeHeight);
        mImageView.setImageBitmap(qrBitmap);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, param.width, param.height);

        Bitmap bitmap = ViewUtils.parseToBitmap(view);
        // Recycled only after the view has been drawn into the result bitmap, since drawing still
        // reads it.
        qrBitmap.recycle();
        return bitmap;
    }

    /**
     * 加载商品图片并设置名称与价格
     */
    private void updateGoodView(ImageView mImageView, TextView mNameText, TextView mPriceText, PosterShareGood good) {
        // With no good, the three views keep whatever the layout defines.
        if (good == null) return;

        Bitmap bitmap = getBitmap(good.imageUrl);
        if (bitmap != null) mImageView.setImageBitmap(bitmap);
        mNameText.setText(good.menuName);
        mPriceText.setText(good.price);
    }

    public Bitmap getBitmap(String url) {
        if (CheckUtils.isEmpty(url)) return null;
        // The cache key is the URL's file name, so URLs ending in the same name share one cached
        // file.
        String path = mImageSavePath + FileUtils.getFileName(url);
        if (FileUtils.isFileExist(path)) {
            return BitmapFactory.decodeFile(path);
        } else {
            try {
                // Any Throwable from downloading or decoding is printed, and null is returned.
                XUtils.downloadSync(url, path);
                return BitmapFactory.decodeFile(path);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }
}
