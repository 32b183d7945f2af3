/*
 * Resolves host names to IP strings over HTTP through one fixed resolver endpoint and caches the
 * answers. The single shared instance keeps a concurrent map of HostObject entries and a fixed
 * pool of worker threads; QueryHostTask performs a lookup, stores a non-empty result and retries
 * once on failure. getIpByHost blocks on that task whenever the cache has no unexpired entry,
 * while getIpByHostAsync only submits work, returning a cached IP even for a while after expiry
 * and refreshing it in the background.
 */
package com.belvilor.base.http;

import com.belvilor.app.utils.LogN;
import com.belvilor.base.utils.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 类实现描述 解析域名工具类
 *
 */

public class HttpDns {

    // 设置解析域名数据最大缓存个数
    private static final int MAX_HOLD_HOST_NUM = 100;

    // http解析最大线程个数
    private static final int MAX_THREAD_NUM = 5;

    // 请求http超时时间
    private static final int RESOLVE_TIMEOUT_IN_SEC = 10000;
    // 服务ip地址接口
    private static final String SERVER_IP = "119.29.29.29";

    // 缓存域名的TTL时间
    private static final int DEFAULT_TTL = 600; // seconds

    /**
     * Created eagerly at class load.
     */
    private static HttpDns instance = new HttpDns();
    /**
     * Keyed by host name; the size cap is applied only when QueryHostTask writes.
     */
    private ConcurrentMap<String, HostObject> hostManager =
            new ConcurrentHashMap<String, HostObject>();
    /**
     * Caps concurrent lookups at MAX_THREAD_NUM; further tasks wait in the pool's queue.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(MAX_THREAD_NUM);

    private HttpDns() {

    }

    public static HttpDns getInstance() {
        return instance;
    }

    class HostObject {

        private String hostName;
        private String ip;

        // 剩余生存时间
        private long ttl;
        // 解析域名的本地时间
        private long queryTime;

        @Override
        public String toString() {
            return "HostObject [hostName=" + hostName + ", ip=" + ip + ", ttl=" + ttl
                    + ", queryTime=" + queryTime + "]";
        }

        public boolean isExpired() {
            // Times are epoch seconds: queried at 1000 with ttl 600, the entry expires once now
            // passes 1600.
            return getQueryTime() + ttl < System.currentTimeMillis() / 1000;
        }

        // 可以继续使用
        public boolean isStillAvailable() {
            // Grace window of one more DEFAULT_TTL after expiry: in the example above the IP stays
            // usable while now is below 1000 + 600 + 600 = 2200.
            return getQueryTime() + ttl + DEFAULT_TTL > System.currentTimeMillis() / 1000;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setHostName(String name) {
            hostName = name;
        }

        public String getHostName() {
            return hostName;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }

        public long getQueryTime() {
            return queryTime;
        }

        public void setQueryTime(long queryTime) {
            this.queryTime = queryTime;
        }
    }

    class QueryHostTask implements Callable<String> {

        private String hostName;
        private boolean hasRetryed;

        QueryHostTask(String host) {
            hasRetryed = false;
            hostName = host;
        }

        @Override
        public String call() {
            // The whole response body, with lines joined without separators, is taken as the IP
            // string.
            String url = "http://" + SERVER_IP + "/d?dn=" + hostName;
            LogN.d("buildUrl: " + url);
            HttpURLConnection urlConnection = null;
            try {
                URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                urlConnection.setConnectTimeout(RESOLVE_TIMEOUT_IN_SEC);
                urlConnection.setReadTimeout(RESOLVE_TIMEOUT_IN_SEC);
                if (urlConnection.getResponseCode() == 200) {
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    StringBuilder sbStr = new StringBuilder();
                    String line;
                    while (null != (line = reader.readLine())) {
                        sbStr.append(line);
                    }
                    reader.close();

                    HostObject ho = new HostObject();
                    String result = sbStr.toString();
                    LogN.d("resolve host:" + hostName + " ip:" + result);
                    if (!StringUtil.isEmpty(result)) {
                        ho.setHostName(hostName);
                        ho.setTtl(DEFAULT_TTL);
                        ho.setIp(result);
                        ho.setQueryTime(System.currentTimeMillis() / 1000);
                        // New hosts are stored only while fewer than MAX_HOLD_HOST_NUM entries
                        // exist, while known hosts are always refreshed; nothing is evicted, so
                        // once full, new hosts are still resolved but not cached.
                        if (hostManager.size() < MAX_HOLD_HOST_NUM || hostManager.containsKey(hostName)) {
                            hostManager.put(hostName, ho);
                        }
                    }

                    // An empty body is returned as it is and not cached.
                    return result;
                }

                LogN.e("responseCode Not 200, but: " + urlConnection.getResponseCode());
            } catch (Exception e) {
                LogN.x(e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // 解析失败重试机制，尝试解析两次
            if (!hasRetryed) {
                // Any non-200 reply or exception reaches here; the flag lets the task call itself
                // once, so a lookup makes at most two requests before returning null.
                hasRetryed = true;
                return call();
            }

            return null;
        }
    }

    // 阻塞获取域名
    public String getIpByHost(String host) {
        // A cached unexpired entry answers at once; otherwise the caller waits for up to two
        // resolver requests.
        HostObject ho = hostManager.get(host);
        // 判断是否超过了过期时间ttl
        if (ho == null || ho.isExpired()) {
            LogN.d("refresh host: " + host);
            Future<String> future = pool.submit(new QueryHostTask(host));
            try {
                // An interrupted wait or failed task is logged and ends in null.
                return future.get();

            } catch (Exception e) {
                LogN.x(e);
            }
        } else {
            return ho.getIp();
        }
        return null;
    }

    // 异步获取域名
    public String getIpByHostAsync(String host) {
        HostObject ho = hostManager.get(host);
        // 仍可使用时直接返回缓存
        if (ho != null && ho.isStillAvailable()) {
            if (ho.isExpired()) {
                LogN.d("refresh host: " + host);
                pool.submit(new QueryHostTask(host));
            }
            return ho.getIp();
        }
        // 判断是否过期
        if (ho == null || ho.isExpired()) {
            // Missing or too old: a refresh starts and the caller gets null this time.
            LogN.d("refresh host: " + host);
            pool.submit(new QueryHostTask(host));
        }
        return null;
    }
}
