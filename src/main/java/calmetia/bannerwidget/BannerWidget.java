/*
 * Inherits all behavior from BannerWidget1x4 unchanged, adding no members.
 */
package calmetia.bannerwidget;

public class BannerWidget extends BannerWidget1x4 {
}
