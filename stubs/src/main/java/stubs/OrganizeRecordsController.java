// Stand-in for the organize service's write endpoints: the message centre
// (com.teldatro.organize.sdk.api.MessageApi), import tasks (ImportTaskApi) and daily statistics
// (DataStatisticApi). Written data is kept in memory (GET /stubs/records/message, importTask,
// dataStatistic) and can be deleted/updated as the calls ask.
package stubs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DataStatisticMo;
import com.teldatro.organize.common.model.mo.MessageBatchMo;
import com.teldatro.organize.common.model.mo.MessageMo;
import com.teldatro.organize.common.model.pojo.ImportTaskPojo;
import com.teldatro.organize.sdk.api.DataStatisticApi;
import com.teldatro.organize.sdk.api.ImportTaskApi;
import com.teldatro.organize.sdk.api.MessageApi;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrganizeRecordsController implements MessageApi, ImportTaskApi, DataStatisticApi {

    private static final String MESSAGES = "message";

    private final Recorder recorder;
    private final AtomicInteger importTaskIds = new AtomicInteger();

    public OrganizeRecordsController(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public BaseResult<Long> saveMessages(MessageMo messageMo) {
        if (messageMo == null) {
            return BaseResult.paramError();
        }
        return BaseResult.success(recorder.add(MESSAGES, messageMo));
    }

    /** One copy of the message-centre record (saveMo, else messageMo) for each user. */
    @Override
    public BaseResult<Boolean> saveBatchMessages(MessageBatchMo batchMo) {
        MessageMo template = batchMo.getSaveMo() != null ? batchMo.getSaveMo() : batchMo.getMessageMo();
        if (template == null || batchMo.getUserIds() == null) {
            return BaseResult.paramError();
        }
        for (Integer userId : batchMo.getUserIds()) {
            MessageMo copy = new MessageMo();
            BeanUtils.copyProperties(template, copy);
            copy.setTargetUserId(userId);
            recorder.add(MESSAGES, copy);
        }
        return BaseResult.success(true);
    }

    @Override
    public BaseResult<Boolean> saveBatch(List<MessageMo> messages) {
        if (messages == null) {
            return BaseResult.paramError();
        }
        messages.forEach(m -> recorder.add(MESSAGES, m));
        return BaseResult.success(true);
    }

    /** A sub-item (subId) matches no message: the messages the program saves name no sub-item. */
    private static boolean matches(Object payload, String objectType, Integer objectId, Integer userId, Integer subId,
                                   Integer isTodoMessage) {
        if (!(payload instanceof MessageMo) || subId != null) {
            return false;
        }
        MessageMo m = (MessageMo) payload;
        return (objectType == null || objectType.equals(m.getObjectType()))
                && (objectId == null || objectId.equals(m.getObjectId()))
                && (userId == null || userId.equals(m.getTargetUserId()))
                && (isTodoMessage == null || isTodoMessage.equals(m.getIsTodoMessage()));
    }

    @Override
    public BaseResult<Boolean> deleteMessagesByObject(String objectType, Integer objectId, Integer userId, Integer subId,
                                                      Integer isTodoMessage) {
        int removed = recorder.removeIf(MESSAGES, p -> matches(p, objectType, objectId, userId, subId, isTodoMessage));
        return BaseResult.success(removed > 0);
    }

    @Override
    public BaseResult<Boolean> updateMessagesByObjectType(String objectType, Integer objectId, Integer userId, Integer subId,
                                                          Integer isTodoMessage, Integer status, Integer isDeal, String endTime) {
        Date end = null;
        if (endTime != null && !endTime.trim().isEmpty()) {
            try {
                end = new SimpleDateFormat(endTime.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(endTime.trim());
            } catch (ParseException e) {
                return BaseResult.paramError();
            }
        }
        boolean any = false;
        for (Object p : recorder.payloads(MESSAGES)) {
            if (matches(p, objectType, objectId, userId, subId, isTodoMessage)) {
                MessageMo m = (MessageMo) p;
                if (status != null) {
                    m.setStatus(status);
                }
                if (isDeal != null) {
                    m.setIsDeal(isDeal);
                }
                if (end != null) {
                    m.setEndTime(end);
                }
                any = true;
            }
        }
        return BaseResult.success(any);
    }

    /** A task without id is stored with a new id; one with an id replaces the stored task of that id. */
    @Override
    public BaseResult<ImportTaskPojo> saveImportTask(ImportTaskPojo pojo) {
        if (pojo == null) {
            return BaseResult.paramError();
        }
        if (pojo.getId() == null) {
            pojo.setId(importTaskIds.incrementAndGet());
        } else {
            recorder.removeIf("importTask", p -> Objects.equals(((ImportTaskPojo) p).getId(), pojo.getId()));
        }
        if (pojo.getCreateTime() == null) {
            pojo.setCreateTime(new Date());
        }
        recorder.add("importTask", pojo);
        return BaseResult.success(pojo);
    }

    @Override
    public BaseResult<Boolean> postData(DataStatisticMo mo) {
        if (mo == null || mo.getDate() == null) {
            return BaseResult.paramError();
        }
        recorder.add("dataStatistic", mo);
        return BaseResult.success(true);
    }
}
