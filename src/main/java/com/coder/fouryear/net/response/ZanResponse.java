/*
 * Reports the result of a like request. type decides the tag family: 1 selects "Zan_" and any
 * other value selects "ZHIDAO_". On code 200 the billId is posted on the success tag. Any other
 * code posts "-1" on that same success tag, so subscribers must check the value. Parse errors and
 * SOAP faults post a fixed message on the matching failure tag.
 */
package com.coder.fouryear.net.response;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class ZanResponse extends BaseResponse{
    /**
     * The default of 0 is not 1, so an unset type sends every event to the "ZHIDAO_" tags.
     */
    private int type;
    private long billId;

    public ZanResponse setType(int type) {
        this.type = type;
        return this;
    }

    public long getBillId() {
        return billId;
    }

    /**
     * Returns this so the type and the billId can be set in one chain before the call.
     */
    public ZanResponse setBillId(long billId) {
        this.billId = billId;
        return this;
    }

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try{
            JSONObject jsonObject = new JSONObject(soapObject.getPropertyAsString("praiseReturn"));
            // getInt throws when "code" is missing or not numeric. The catch then posts on the
            // failure tag instead of the success tag.
            int code = jsonObject.getInt("code");
            if(code == 200){
                if(type == 1){
                    // billId is posted as a string, so subscribers parse it back.
                    EventBus.getDefault().post(""+billId, "Zan_Success");
                }else{
                    EventBus.getDefault().post(""+billId, "ZHIDAO_Zan_Success");
                }
            }else{
                // A non-200 code still posts on the success tag, but with "-1" in place of a
                // billId. A billId of 42 would arrive as "42".
                if(type == 1){
                    EventBus.getDefault().post("-1", "Zan_Success");
                }else{
                    EventBus.getDefault().post("-1", "ZHIDAO_Zan_Success");
                }
            }

        }catch (Exception e){
            if(type == 1)
                EventBus.getDefault().post("赞失败", "Zan_Failed");
            else
                EventBus.getDefault().post("赞失败", "ZHIDAO_Zan_Failed");

        }
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        if(type == 1)
            EventBus.getDefault().post("赞失败", "Zan_Failed");
        else
            EventBus.getDefault().post("赞失败", "ZHIDAO_Zan_Failed");
    }
}
