// Stand-in for the cloud log service (com.teldatro.cloud.log.sdk.LogApi) and the message hub
// (com.teldatro.messagehub.sdk.MessageHubV2Api): operation logs and sent messages are recorded
// (GET /stubs/records/log, messagehub); a sent message answers a new trace id.
package stubs;

import java.util.UUID;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.messagehub.sdk.MessageHubV2Api;
import com.teldatro.messagehub.sdk.model.MessageRequest;
import com.teldatro.module.shared.BaseResult;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class LogAndHubController implements LogApi, MessageHubV2Api {

    private final Recorder recorder;

    public LogAndHubController(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void save(LogPojo pojo) {
        if (pojo != null) {
            recorder.add("log", pojo);
        }
    }

    /** jg (push) and wbs (websocket) messages need recipients; third-party ones need their body. */
    @Override
    public BaseResult<String> send(MessageRequest messageRequest) {
        String channel = messageRequest == null ? null : messageRequest.getChannel();
        boolean valid = channel != null && ("third".equals(channel)
                ? messageRequest.getThirdMessage() != null
                : messageRequest.getToUserIdList() != null && !messageRequest.getToUserIdList().isEmpty());
        if (!valid) {
            return new BaseResult<>("20002", "INVALID_PARAMETER", "channel and recipients are required", null, true);
        }
        String traceId = UUID.randomUUID().toString().replace("-", "");
        recorder.add("messagehub", messageRequest);
        return new BaseResult<>("0", "SUCCESS", "操作成功", traceId, false);
    }
}
