// Stand-in for the Facebook SDK's app invite content and its builder.
package com.facebook.share.model;

public class AppInviteContent {

    /**
     * These are public fields here, where the Facebook SDK exposes them through getters.
     */
    public final String appLink;
    public final String previewImage;

    AppInviteContent(String appLink, String previewImage) {
        this.appLink = appLink;
        this.previewImage = previewImage;
    }

    public static class Builder {
        private String appLink;
        private String previewImage;

        public Builder setApplinkUrl(String link) {
            appLink = link;
            return this;
        }

        public Builder setPreviewImageUrl(String imageUrl) {
            previewImage = imageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(appLink, previewImage);
        }
    }
}
