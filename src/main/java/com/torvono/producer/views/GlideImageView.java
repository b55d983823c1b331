/*
 * Loads an image into this ImageView through Glide, either from a drawable resource or from a URL.
 * The size is derived from the screen width or from an explicit width. The constructor reads
 * ratio, placeholder, caching and scale attributes, and loadImage combines them into request
 * options whenever the drawable or URL changes. Setting a non-zero drawable or any URL starts a
 * new load; the other setters only store values for the next one.
 */
package com.torvono.producer.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import attrs.StyleableAttrs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.recapp.producer.R;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

public final class GlideImageView extends ImageView implements RequestListener<Object> {
    public int placeHolderId;
    /**
     * Fraction of the screen width used as the image width when no desired width is set.
     */
    public float widthRatio;
    /**
     * Height as a multiple of the computed width.
     */
    public float sizeRatio;
    public int scaleType;
    public String imageUrl = "";
    public int drawableId;
    public int desireWidth;
    /**
     * When false, Glide skips both memory and disk caching for this view's requests.
     */
    public boolean animated = true;

    public final int getDrawableId() {
        return this.drawableId;
    }

    public final void setDrawableId(int value) {
        this.drawableId = value;

        if (value != 0) {
            this.loadImage();
        }

    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String value) {
        // The value must not be null, because loadImage calls length() on it whenever no drawable
        // id is set.
        this.imageUrl = value;

        this.loadImage();
    }

    public final int getDesireWidth() {
        return this.desireWidth;
    }

    public final void setDesireWidth(int desireWidth) {
        this.desireWidth = desireWidth;
    }

    public final int getPlaceHolderId() {
        return this.placeHolderId;
    }

    public final void setPlaceHolderId(int placeHolderId) {
        this.placeHolderId = placeHolderId;
    }

    public final float getSizeRatio() {
        return this.sizeRatio;
    }

    public final void setSizeRatio(float size) {
        this.sizeRatio = size;
    }

    public final void loadImage() {
        Context context = this.getContext();

        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        int screenWidth = metrics.widthPixels;

        int width, height;

        // With a desired width of 300 and sizeRatio 0.5, the request is 300 by 150. Otherwise a
        // 1080-pixel screen with widthRatio 0.5 and sizeRatio 0.75 gives 540 by 405, each value
        // truncated toward zero.
        if (this.desireWidth > 0) {
            width = this.desireWidth;

            height = (int)((float)this.desireWidth * this.sizeRatio);
        } else {
            height = (int)(this.widthRatio * (float)screenWidth * this.sizeRatio);

            width = (int)(this.widthRatio * (float)screenWidth);
        }

        // A zero width or height, for example when a ratio is 0, skips the load entirely and
        // leaves the current image in place.
        if (width != 0 && height != 0) {
            // The signature is part of Glide's cache key, so entries stored under a different
            // signature are not reused.
            RequestOptions signedOptions = new RequestOptions().signature(new ObjectKey("16"));

            RequestOptions sizedOptions = signedOptions.skipMemoryCache(!this.animated)
                    .diskCacheStrategy(this.animated ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .override(width, height);

            RequestOptions options = sizedOptions;
            RequestOptions transformed;

            // Scale type 0 fits the image inside the size and 1 crops it to fill; any other value
            // adds no transformation.
            if (this.scaleType == 0) {
                transformed = options.fitCenter();
                options = transformed;
            } else if (this.scaleType == 1) {
                transformed = options.centerCrop();
                options = transformed;
            }

            RequestOptions placeholderOptions;

            if (this.placeHolderId != 0) {
                placeholderOptions = options.placeholder(this.placeHolderId).error(this.placeHolderId);
            } else {
                // Without a placeholder id, explicit null drawables are used for the loading and
                // error states.
                placeholderOptions = options.placeholder((Drawable) null).error((Drawable) null);
            }

            RequestOptions requestOptions = placeholderOptions;

            RequestManager requestManager;
            RequestBuilder requestBuilder;

            // A drawable id takes precedence over the URL. With an empty URL, the placeholder
            // resource itself is loaded as the image.
            if (this.drawableId != 0) {
                requestManager = Glide.with(this);
                // The options become the defaults of the manager returned for this view and apply
                // to the load built from it below.
                requestManager.setDefaultRequestOptions(requestOptions);
                requestBuilder = requestManager.load(this.drawableId);
            } else {
                boolean imageUrlEmpty = this.imageUrl.length() == 0;

                requestManager = Glide.with(this);
                requestManager.setDefaultRequestOptions(requestOptions);

                if (imageUrlEmpty) {
                    requestBuilder = requestManager.load(this.placeHolderId);
                } else {
                    RequestBuilder build = (RequestBuilder) ((RequestBuilder) requestManager
                            .load(this.imageUrl).placeholder(this.placeHolderId)).error(this.placeHolderId);

                    requestBuilder = build;
                }
            }

            requestBuilder.into(this);
        }
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide continue with its usual failure handling, such as showing the
        // error drawable, when this listener is attached to a request.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Sets the result as a bitmap and returns false, so Glide also delivers it to the target
        // as usual.
        this.setImageBitmap((Bitmap)resource);
        return false;
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array =
                this.getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.GLIDE_IMAGE_VIEW
                );

        // This runs before the ratios are read, so both are still 0, the size works out to zero
        // and no load starts. The explicit load at the end of the constructor uses the real
        // values.
        this.setDrawableId(array.getResourceId(R.styleable.GlideImageView_drawableRes, 0));

        this.placeHolderId = array.getResourceId(R.styleable.GlideImageView_placeHolder, 0);

        this.widthRatio = array.getFloat(R.styleable.GlideImageView_widthRatio, 1.0F);

        this.sizeRatio = array.getFloat(R.styleable.GlideImageView_sizeRatio, 1.0F);

        this.animated = array.getBoolean(R.styleable.GlideImageView_animated, true);

        int desiredSize = array.getResourceId(R.styleable.GlideImageView_desireWidth, 0);
        if (desiredSize != 0) {
            // The attribute holds a dimension resource, which is converted to pixels and
            // truncated.
            this.desireWidth = (int)context.getResources().getDimension(desiredSize);
        }

        this.scaleType = array.getInt(R.styleable.GlideImageView_imageScale, 0);

        array.recycle();

        // Only a drawable set in XML triggers a load here; a URL is loaded when setImageUrl is
        // called.
        if (this.drawableId != 0) {
            this.loadImage();
        }

    }
}
