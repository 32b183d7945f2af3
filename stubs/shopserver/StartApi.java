/*
 * Stand-in shop server (not part of the app): the start-up endpoints, answered from the seed's
 * "system" object.
 */
package shopserver;

class StartApi {

    static void register(ShopServer s) {
        s.on("site/get-system-info", req -> s.store.object("system_info"));
        s.on("site/get-start-pic", req -> s.store.object("start_pic"));
    }
}
