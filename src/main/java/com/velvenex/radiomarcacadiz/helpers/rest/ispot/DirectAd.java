/*
 * One ad entry that Gson parses from the imagenes list of the direct-ads response; field names
 * match the JSON keys. getType maps the numeric id_tipo to a DirectAdType, and the getters expose
 * the image URL, link and title. The two factory methods build fallback ads with fixed image, link
 * and title values. Both fallbacks carry identical values, and each reports CIRCULAR.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

public class DirectAd {
    /**
     * Numeric type code from the server, read only through getType.
     */
    int id_tipo;
    String img;
    String enlace;
    String titulo;

    // anuncio circular por defecto
    public static DirectAd defaultCircularDirectAd() {
        DirectAd result = new DirectAd();
        result.id_tipo = 1;
        result.img = "https://media.licdn.com/mpr/mpr/shrink_200_200/AAEAAQAAAAAAAAb2AAAAJDdhYzdiNmUyLTNjNzEtNDViYy04NmU5LTljMmNmY2FlZDdhYw.png";
        result.enlace = "http://www.radio-ads.example";
        result.titulo = "ADSTUDIO";
        return result;
    }

    // anuncio rectangular por defecto
    public static DirectAd defaultRectangularDirectAd() {
        DirectAd result = new DirectAd();
        result.id_tipo = 1;
        result.img = "https://media.licdn.com/mpr/mpr/shrink_200_200/AAEAAQAAAAAAAAb2AAAAJDdhYzdiNmUyLTNjNzEtNDViYy04NmU5LTljMmNmY2FlZDdhYw.png";
        result.enlace = "http://www.radio-ads.example";
        result.titulo = "ADSTUDIO";
        return result;
    }

    public DirectAdType getType() {
        // Codes 1 to 5 map in order to CIRCULAR, SLIDER, BANNER, SPLASH_SQUARE and
        // SPLASH_RECTANGULAR. Any other value gives FULLSCREEN, for example 6, or 0 when the key
        // is missing from the JSON.
        if (this.id_tipo == 1) {
            return DirectAdType.CIRCULAR;
        } else if (this.id_tipo == 2) {
            return DirectAdType.SLIDER;
        } else if (this.id_tipo == 3) {
            return DirectAdType.BANNER;
        } else if (this.id_tipo == 4) {
            return DirectAdType.SPLASH_SQUARE;
        } else if (this.id_tipo == 5) {
            return DirectAdType.SPLASH_RECTANGULAR;
        } else return DirectAdType.FULLSCREEN;
    }

    public String getImageURL() {
        return img;
    }

    public String getLinkURL() {
        return enlace;
    }

    public String getAdTitle() {
        return titulo;
    }
}
