package com.g3.news.util;

/**
 * Builds the article page shown in the detail screen's content WebView, and the scripts run on
 * it. The page calls the screen through the JS bridge "android": collapse() once a long article
 * has been folded, tapImageHandler(url) when a shown image is tapped and log(message) for script
 * errors.
 */
public class HtmlBuilder {
    /**
     * An article taller than this many screen heights is folded to that height.
     */
    private static final float FOLD_SCREENS = 1.5f;

    /**
     * Wraps the article HTML in a page. Without showImages the images are grey boxes that load
     * when tapped; nightMode gives light text on a dark page. The text size is left to the
     * WebView's default font size.
     */
    public static String buildPage(String content, boolean showImages, boolean nightMode) {
        // Images get their address in data-src, so none loads before the script decides.
        String body = content.replaceAll("(?i)(<img\\b[^>]*?)\\ssrc\\s*=", "$1 data-src=");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>"
                + "body{margin:0;padding:0 16px;word-wrap:break-word;line-height:1.6;"
                + (nightMode ? "color:#8c8c8c;background:#1e1e1e;}a{color:#5d86b5;}"
                : "color:#333333;background:#ffffff;}a{color:#2a6ab5;}")
                + "img{display:block;max-width:100%;height:auto;margin:8px auto;}"
                + "img.unloaded{width:100%;min-height:160px;background:"
                + (nightMode ? "#333333" : "#e5e5e5") + ";}"
                + "</style></head><body><div id=\"content\">" + body + "</div>"
                + "<script>"
                + "window.onerror=function(msg,url,line){android.log(msg+' line '+line);};"
                + "var images=document.querySelectorAll('#content img');"
                + "for(var i=0;i<images.length;i++){(function(img){"
                + "var url=img.getAttribute('data-src');"
                + "if(" + showImages + "){img.src=url;}else{img.classList.add('unloaded');}"
                + "img.onclick=function(){"
                + "if(img.getAttribute('src')){android.tapImageHandler(url);}"
                + "else{img.classList.remove('unloaded');img.src=url;}};"
                + "})(images[i]);}"
                + "function collapse(){var c=document.getElementById('content');"
                + "var limit=Math.round(screen.height*" + FOLD_SCREENS + ");"
                + "if(c.offsetHeight>limit){c.style.maxHeight=limit+'px';c.style.overflow='hidden';"
                + "android.collapse();}}"
                + "function expand(){var c=document.getElementById('content');"
                + "c.style.maxHeight='none';c.style.overflow='visible';}"
                + "</script></body></html>";
    }

    /**
     * Folds a long article and shows the expand button (through android.collapse()); a short
     * one is left as it is.
     */
    public static String collapseScript() {
        return "javascript:collapse()";
    }

    public static String expandScript() {
        return "javascript:expand()";
    }
}
