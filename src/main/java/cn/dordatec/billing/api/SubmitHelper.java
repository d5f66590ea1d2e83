/*
 * Sends three kinds of signed, encrypted requests to the server: accumulated statistics and
 * values, the ids of received awards, and an upgrade check. Each public method checks the network,
 * requires a non-null m_profile, then asks a private builder for a NetBean and posts it. Every
 * builder joins its fields in a fixed order, takes an MD5 of that string as "sign", puts
 * everything into JSON, and encrypts the JSON with an 8-character key taken from m_channel_api.
 * The values and award submissions succeed only on the exact reply "OK". The upgrade reply is
 * Base64-decoded, parsed, and its URL rewritten with query parameters.
 */
package cn.dordatec.billing.api;

import android.annotation.SuppressLint;

import cn.dordatec.billing.bean.AwardBean;
import cn.dordatec.billing.bean.NetBean;
import cn.dordatec.billing.bean.StatisticsBean;
import cn.dordatec.billing.bean.UpgradeBean;
import cn.dordatec.billing.bean.ValueBean;
import cn.dordatec.billing.exception.DordatecException;
import cn.dordatec.billing.parser.JsonParser;
import cn.dordatec.billing.utils.NetManage;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
class SubmitHelper {

    public int submitValues() throws DordatecException{
        NetManage.checkNetworkInfo();
        if(DordatecBean.m_profile == null){
            throw new DordatecException(DordatecBean.BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED);
        }

        try {
            String mess = NetManage.HttpPost(getNetBeanByValues());
            // Only the exact string "OK" counts as success; a reply such as "ok" or "OK\n" takes
            // the failure path.
            if(mess != null && "OK".equals(mess)){
                return DordatecBean.SUCCESS;
            } else {
                throw new DordatecException(DordatecBean.RESULT_SERVER_ERROR_FAILED);
            }
        } catch (Exception e) {
            throw new DordatecException(DordatecBean.RESULT_SERVER_ERROR_FAILED);
        }
    }

    private final NetBean getNetBeanByValues() throws Exception {
        StringBuilder bulder = new StringBuilder();
        if(DordatecBean.m_allow_statistics) {
            Iterator<Map.Entry<Integer, StatisticsBean>> iter = DordatecBean.m_statistics.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, StatisticsBean> entry = iter.next();
                // Each entry becomes "id_value,", with the trailing comma kept. For example, beans
                // (3, 5) and (7, 1) give "3_5,7_1," in the map's iteration order.
                bulder.append(entry.getValue().getId());
                bulder.append("_");
                bulder.append(entry.getValue().getValue());
                bulder.append(",");
            }
        }

        StringBuilder bulder_values = new StringBuilder();
        if(DordatecBean.m_allow_value){
            Iterator<Map.Entry<Integer, ValueBean>> iterValues = DordatecBean.m_values.entrySet().iterator();
            while (iterValues.hasNext()) {
                Map.Entry<Integer, ValueBean> entry = iterValues.next();
                bulder_values.append(entry.getValue().getId());
                bulder_values.append("_");
                bulder_values.append(entry.getValue().getValue());
                bulder_values.append(",");
            }
        }

        // The signed string is user id, statistics, values, channel code, then channel api key, in
        // that order. Swapping any two parts changes the digest. With both flags off, the two
        // middle parts are empty strings.
        String sign = Crypt.MD5(DordatecBean.m_profile.getUserId() + bulder.toString() + bulder_values.toString() + DordatecBean.m_channel_code + DordatecBean.m_channel_api);
        JSONObject json = new JSONObject();
        json.put("sign", sign);
        json.put("channel_code", DordatecBean.m_channel_code);
        json.put("user_id", DordatecBean.m_profile.getUserId());
        json.put("values", bulder_values.toString());
        json.put("statistics", bulder.toString());

        // The key is the eight characters at indexes 8 to 15 of m_channel_api. A shorter value
        // throws StringIndexOutOfBoundsException, which submitValues turns into a server error.
        String data = Crypt.encrypt(json.toString(), DordatecBean.m_channel_api.substring(8, 16));
        NetBean net = new NetBean();
        net.setHeaders(Crypt.getHeader());
        net.setUrl(DordatecBean.SERVER_IP + "/dordatec/services/product600/logout");
        net.setData(data);
        return net;
    }

    private final NetBean getNetBeanByAward() throws Exception {
        StringBuilder bulder = new StringBuilder();
        // Only awards marked received are listed. For example, received ids 12 and 15 give
        // "12,15,".
        for (AwardBean x : DordatecBean.m_profile.getAwards()) {
            if (x.isReceived()) {
                bulder.append(x.getAwardId());
                bulder.append(",");
            }
        }

        // The order here differs from the values request: user id, channel code, awards, then
        // channel api key.
        String sign = Crypt.MD5(DordatecBean.m_profile.getUserId() + DordatecBean.m_channel_code + bulder.toString() + DordatecBean.m_channel_api);
        JSONObject json = new JSONObject();
        json.put("sign", sign);
        json.put("channel_code", DordatecBean.m_channel_code);
        json.put("user_id", DordatecBean.m_profile.getUserId());
        json.put("awards", bulder.toString());

        String data = Crypt.encrypt(json.toString(), DordatecBean.m_channel_api.substring(8, 16));
        NetBean net = new NetBean();
        net.setHeaders(Crypt.getHeader());
        net.setUrl(DordatecBean.SERVER_IP + "/dordatec/services/product600/aword");
        net.setData(data);
        return net;
    }


    public int submitAward() throws DordatecException{
        NetManage.checkNetworkInfo();
        if(DordatecBean.m_profile == null){
            throw new DordatecException(DordatecBean.BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED);
        }

        try {
            String mess = NetManage.HttpPost(getNetBeanByAward());
            if(mess != null && "OK".equals(mess)){
                return DordatecBean.SUCCESS;
            } else {
                throw new DordatecException(DordatecBean.RESULT_UNKNOW_FAILED);
            }
        } catch (Exception e) {
            throw new DordatecException(DordatecBean.RESULT_UNKNOW_FAILED);
        }
    }


    private final NetBean getNetBeanByUpgrade(String featureCode, int version) throws Exception {
        // The int version is joined as decimal text, so version 3 contributes "3" to the signed
        // string.
        String sign = Crypt.MD5(DordatecBean.m_version_code + DordatecBean.m_channel_code + featureCode + version + DordatecBean.m_channel_api);
        JSONObject json = new JSONObject();
        json.put("sign", sign);
        json.put("channel_code", DordatecBean.m_channel_code);
        json.put("version_code", DordatecBean.m_version_code);
        json.put("feature", featureCode);
        json.put("version", version);

        String data = Crypt.encrypt(json.toString(), DordatecBean.m_channel_api.substring(8, 16));
        NetBean net = new NetBean();
        net.setHeaders(Crypt.getHeader());
        net.setUrl(DordatecBean.SERVER_IP + "/dordatec/services/product600/upgrader");
        net.setData(data);
        return net;
    }


    /**
     * Returns the parsed upgrade only when the server marks it showable; otherwise it returns
     * null.
     */
    public UpgradeBean Upgrade(String featureCode, int version) throws DordatecException{
        NetManage.checkNetworkInfo();
        if(DordatecBean.m_profile == null){
            throw new DordatecException(DordatecBean.BILLING_RESULT_LOGIN_RESULT_ERROR_FAILED);
        }

        try {
            NetBean net = getNetBeanByUpgrade(featureCode, version);
            String mess = NetManage.HttpPost(net);

            if(mess == null){
                // This throw is inside the try, so the catch below replaces its code and the
                // caller sees RESULT_UNKNOW_FAILED.
                throw new DordatecException(DordatecBean.RESULT_SERVER_ERROR_FAILED);
            }

            // The reply body is Base64-decoded before JSON parsing.
            UpgradeBean upgrader = JsonParser.getUpgradeResponse(NetManage.decryptBASE64(mess));
            if(upgrader != null && upgrader.isCanShow()){
                // The server's URL gets the game code as "version" and the server's own version
                // number as "value". For example, with sub channel null, channel "C1" and feature
                // "F", the result is
                // "…?version=<game>&channel=C1&sub_channel=&feature_code=F&value=<n>".
                String url = String.format("%s?version=%s&channel=%s&sub_channel=%s&feature_code=%s&value=%d", upgrader.getUrl(), DordatecBean.m_game_code, DordatecBean.m_channel_code, DordatecBean.m_sub_channel_code != null ? DordatecBean.m_sub_channel_code : "", featureCode, upgrader.getVersion());
                upgrader.setUrl(url);
                upgrader.saveShowType();
                return upgrader;
            }
        } catch (Exception e) {
            throw new DordatecException(DordatecBean.RESULT_UNKNOW_FAILED);
        }

        // Reached when the parser returns null or the upgrade is not showable.
        return null;
    }
}
