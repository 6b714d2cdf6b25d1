/*
 * Incoming WebSocket message envelope with a type, a compound device key and a loosely typed
 * payload. key() and link() both split the key on KEY_SPLIT1: the first segment selects the
 * WebSocketLink and the second is the device id. parse() converts the payload into a concrete
 * bean.
 */
package com.dorvilin.sds.entity.websocket;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.sds.em.WebSocketLink;
import com.dorvilin.sds.exp.SDSException;
import com.dorvilin.sds.exp.SDSInternational;
import com.dorvilin.sds.util.WebSocketConstant;
import com.ysscale.framework.entity.JHRequest;
import com.ysscale.framework.utils.JSONUtils;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WebSocketAccept extends JHRequest implements JSONModel {

    @ApiModelProperty(value = "类型", name = "type", required = true)
    private String type;

    @ApiModelProperty(value = "通讯设备唯一标识", name = "key", required = true)
    private String key;

    /**
     * Typed as Object so any JSON shape can arrive; read it through parse.
     */
    @ApiModelProperty(value = "接受数据", name = "accept", required = true)
    private Object accept;

    public WebSocketAccept(String key) {
        this.key = key;
    }

    public static WebSocketAccept webSocket(String key){
        return new WebSocketAccept(key);
    }

    /**
     * Delegates to JSONUtils.beanToBean to convert the payload into the requested class.
     */
    public  <T> T parse(Class<T> type) {
        return JSONUtils.beanToBean(accept,type);
    }

    /**
     * A key without a separator is returned whole; with one, key2 is returned for every link
     * except VPS, which raises SDSException.
     */
    public String key() throws SDSException {
        // key1$key2
        String[] keys = this.key.split(WebSocketConstant.KEY_SPLIT1);
        String key = null;
        if(keys.length == 1){
            key = keys[0];
        }else {
            WebSocketLink link = WebSocketLink.key(keys[0]);
            switch (link){
                case Server:key = keys[1];break;
                case C:key = keys[1];break;
                case WEB:key = keys[1];break;
                case VPS: throw new SDSException(SDSInternational.WebSocket暂不支持此种方式);
                case WEB_PC:key = keys[1];break;
                case WEB_APP:key = keys[1];break;
                default:key = keys[1];
            }
        }
        return key;
    }

    /**
     * Mirrors key(): an unprefixed key counts as WEB, otherwise the prefix names the link, and VPS
     * is returned here rather than rejected.
     */
    public WebSocketLink link(){
        String[] keys = key.split(WebSocketConstant.KEY_SPLIT1);
        WebSocketLink link = null;
        if(keys.length == 1){
            link = WebSocketLink.WEB;
        }else {
            link = WebSocketLink.key(keys[0]);
        }
        return link;
    }
}
