package app.config;

import app.event.StatEvent;

import com.google.gson.reflect.TypeToken;
import com.pelverix.model.ErrorReport;
import com.pelverix.model.RequestParamImplC;
import com.pelverix.model.ResponseModel;

import service.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookshop server's account, shop, text and stat calls.
 */
public class BookService extends BaseService {

    private static final BookService instance = new BookService();

    public static BookService getInstance() {
        return instance;
    }

    /** Sends a batch of stat events; true when the server kept them. */
    public boolean uploadStatRecords(List<StatEvent> records) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("records", records);
        return keep("UploadStatRecords", params);
    }

    public boolean uploadStatRecord(StatEvent record) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("record", record);
        return keep("UploadStatRecord", params);
    }

    public boolean uploadErrorReport(ErrorReport report, String fromAction) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("report", report);
        params.put("fromAction", fromAction);
        return keep("UploadErrorReport", params);
    }

    private boolean keep(String action, Map<String, Object> params) throws Exception {
        RequestParamImplC c = new RequestParamImplC(action);
        ResponseModel<Boolean> responseModel = (ResponseModel<Boolean>) autoStart(c, params,
                new TypeToken<ResponseModel<Boolean>>() {
                }.getType());
        checkResult(responseModel, c);
        return Boolean.TRUE.equals(responseModel.getData());
    }
}
