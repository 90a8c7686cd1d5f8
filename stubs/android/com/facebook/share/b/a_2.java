// Stand-in for the Facebook SDK's app invite content and its builder.
package com.facebook.share.b;

public class a_2 {

    public final String appLink;
    public final String previewImage;

    a_2(String appLink, String previewImage) {
        this.appLink = appLink;
        this.previewImage = previewImage;
    }

    public static class a_3 {
        private String appLink;
        private String previewImage;

        public a_3 a(String link) {
            appLink = link;
            return this;
        }

        public a_3 b(String imageUrl) {
            previewImage = imageUrl;
            return this;
        }

        public a_2 a() {
            return new a_2(appLink, previewImage);
        }
    }
}
