// Stand-in for the common service's gold, SMS and check-item endpoints (com.teldatro.api.GoldApi,
// SendSmsApi, CheckItemMaterialApi): coin grants and SMS are recorded (GET /stubs/records/gold,
// sms); module coin rules come from is_gold_module_enterprise_detail and shop-inspection views
// from is_check_item_material.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.teldatro.api.CheckItemMaterialApi;
import com.teldatro.api.GoldApi;
import com.teldatro.api.SendSmsApi;
import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.model.GoldModuleEnterpriseDetail;
import com.teldatro.pojo.BaseResult;

import org.springframework.web.bind.annotation.RestController;

/**
 * Serves the three Feign interfaces from one bean: ledger entries and SMS go to the Recorder as
 * ordered maps, and the read endpoints query tables through OrgData with named parameters. Bad
 * input comes back as an INVALID_PARAMETER envelope with isError true, not as an HTTP failure.
 * updateGold reuses getMoudleDetail and takes the goldNumber of the lowest-id valid TRSINING_PAPER
 * rule, or 0 when there is none.
 */
@RestController
public class CommonController implements GoldApi, SendSmsApi, CheckItemMaterialApi {

    private final OrgData data;
    private final Recorder recorder;

    public CommonController(OrgData data, Recorder recorder) {
        this.data = data;
        this.recorder = recorder;
    }

    private static <T> BaseResult<T> ok(T value) {
        return new BaseResult<>("0", "SUCCESS", "操作成功", value, false);
    }

    private static <T> BaseResult<T> invalid(String why) {
        return BaseResult.error("INVALID_PARAMETER", "20002", why);
    }

    /** One ledger entry; answers its id. */
    private long grant(Integer userId, Integer gold, Integer type, Object typeId, String description, Map<String, Object> extra) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("userId", userId);
        entry.put("gold", gold);
        entry.put("type", type);
        entry.put("typeId", typeId);
        entry.put("description", description);
        entry.putAll(extra);
        return recorder.add("gold", entry);
    }

    /** Grants to each listed user of the enterprise that has not resigned; answers the ids granted (csv). */
    @Override
    public BaseResult<String> addUserGoldWithTypeId(Integer groupId, Integer gold, String description, String userIds,
                                                    Integer type, Integer typeId) {
        if (gold == null) {
            return invalid("gold is required");
        }
        List<Integer> granted = data.users(OrgData.csvIds(userIds)).stream()
                .filter(u -> Objects.equals(u.getIsDel(), 0) && (groupId == null || groupId.equals(u.getGroupId())))
                .map(OrgData.User::getId).collect(Collectors.toList());
        if (granted.isEmpty()) {
            return invalid("no such users");
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("groupId", groupId);
        granted.forEach(id -> grant(id, gold, type, typeId, description, extra));
        return ok(granted.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    @Override
    public BaseResult<List<GoldModuleEnterpriseDetail>> getMoudleDetail(Integer groupId, String moduleCode) {
        return ok(data.query("SELECT * FROM is_gold_module_enterprise_detail WHERE enterprise_id = :g AND is_valid = 1 "
                        + "AND (:m IS NULL OR module_code = :m) ORDER BY id",
                GoldModuleEnterpriseDetail.class, "g", groupId, "m", moduleCode));
    }

    /** Coins for an exam by the enterprise's exam rule (TRSINING_PAPER); answers the coins granted. */
    @Override
    public BaseResult<String> updateGold(Integer userPaperId, Integer type, Integer userId, String paperId, String score) {
        OrgData.User user = data.user(userId);
        if (user == null) {
            return invalid("no such user");
        }
        List<GoldModuleEnterpriseDetail> rules = getMoudleDetail(user.getGroupId(), "TRSINING_PAPER").getData();
        int gold = rules.isEmpty() || rules.get(0).getGoldNumber() == null ? 0 : rules.get(0).getGoldNumber();
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("userPaperId", userPaperId);
        extra.put("score", score);
        grant(userId, gold, type, paperId, "exam", extra);
        return ok(String.valueOf(gold));
    }

    /** Records a rule-type event (e.g. study time); answers its ledger id. */
    @Override
    public BaseResult<String> updateGoldByType(Integer typeId, Integer type, Integer userId, String objectId, String score,
                                               Integer groupId) {
        if (userId == null || type == null) {
            return invalid("userId and type are required");
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("objectId", objectId);
        extra.put("score", score);
        extra.put("groupId", groupId);
        return ok(String.valueOf(grant(userId, null, type, typeId, "type " + type, extra)));
    }

    /** Records the SMS (phone, template, code); answers its id. */
    @Override
    public BaseResult<String> sendSms(String phone, String template, String code) {
        if (phone == null || !phone.trim().matches("\\+?\\d{5,20}")) {
            return invalid("bad phone number");
        }
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("phone", phone.trim());
        sms.put("template", template);
        sms.put("code", code);
        return ok(String.valueOf(recorder.add("sms", sms)));
    }

    @Override
    public BaseResult<List<MeterialDbviewVO>> getRelateDbshopView(MeterialPojo meterialPojo) {
        if (meterialPojo == null || meterialPojo.getIds() == null || meterialPojo.getIds().isEmpty()) {
            return ok(new ArrayList<>());
        }
        return ok(data.query("SELECT material_id, material_name, dbviewshop_name, creater, create_time FROM is_check_item_material "
                        + "WHERE material_id IN (:ids) AND (:t IS NULL OR type = :t) ORDER BY id",
                MeterialDbviewVO.class, "ids", meterialPojo.getIds(), "t", meterialPojo.getType()));
    }
}
