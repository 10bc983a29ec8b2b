/*
 * Authenticates each incoming request before its handler runs. A request with an Ovo-Authorization
 * header is verified remotely by the SSO parseToken endpoint in newLogin. Any other request takes
 * its token from the ticket parameter or the authenticator header, decodes it locally and checks
 * it against the stored user. On success, the client and user go to Authenticator and the
 * enterprise and user ids go to ContextUtil. On failure it writes an error JSON body and returns
 * false, which stops the request, or it throws CommonException.
 */
package com.teldatro.training.intercept;

import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.TokenBo;
import com.teldatro.training.exception.CommonException;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.ClientInfo;
import com.teldatro.training.model.TokenValueResp;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ContextUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class AuthenticatorInterceptor implements HandlerInterceptor {
    private static final Logger log = LoggerFactory.getLogger(AuthenticatorInterceptor.class);

    /**
     * Base URL of the SSO server; the one-argument constructor lets it be set without property
     * injection.
     */
    @Value("${teldatro.sso.server.url}")
    public String ssoServerUrl;

    @Autowired
    private UserUtilService userUtilService;

    public AuthenticatorInterceptor() {
    }

    public AuthenticatorInterceptor(String ssoServerUrl) {
        this.ssoServerUrl = ssoServerUrl;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        boolean isNewLogin = false;
        ClientInfo clientInfo = new ClientInfo();
        String token = request.getParameter("ticket");
        clientInfo.setToken(token);
        String authorization = request.getHeader("Ovo-Authorization");
        String enterpriseId = request.getHeader("Enterprise-Id");
        // Any non-empty Ovo-Authorization header sends the request down the SSO path, even if a
        // ticket or authenticator header is also present.
        if(!StringUtils.isEmpty(authorization)){
            isNewLogin = true;
        }
        if(isNewLogin){
            return newLogin(response, authorization, token, clientInfo,enterpriseId);
        }
        String authenticator = request.getHeader("authenticator");
        if (authenticator != null) {
            String[] auths = authenticator.split(" ");
            // The ticket parameter wins over the first field of the authenticator header; the
            // header only fills in the token when ticket is empty.
            token = assemblyClientInfo(auths, token, clientInfo);
        }

        // The client info is stored before the token is checked, so it is set even for requests
        // that are then rejected.
        Authenticator.getInstance().setCurrentClient(clientInfo);
        if (StringUtils.isEmpty(token)) {
           return tokenInvalid(response);
        }

        TokenBo tokenBo = CommonUtil.decodeToken(token);
        Integer kUserId = tokenBo.getUserId();
        if (kUserId == null) {
            return tokenInvalid(response);
        }
        UsersPojo usersPojo = userUtilService.selectUser(kUserId);
        if (usersPojo == null) {
            return tokenInvalid(response);
        }
        Users user = new Users();
        BeanUtils.copyProperties(usersPojo, user);
        String tokenPassword = tokenBo.getPassword();

        //验证token是否过期（验证用户，验证密码，验证token过期时间）
        String dbPassword = user.getPassword();
        Date date = new Date();
        Date tokenDate = tokenBo.getDate();
        Date expiredDate = null;
        if (tokenDate != null) {
            if (tokenBo.getExpires() != null) {
                expiredDate = new Date(tokenDate.getTime() + tokenBo.getExpires());
            } else {
                // With no expires value, the expiry falls 1 ms before the token date, so a dated
                // token without expires is rejected at any time after its own date.
                Long expiredTime = Long.parseLong("-1");
                expiredDate = new Date(tokenDate.getTime() + expiredTime);
            }
        }
        // The user name and password in the token are checked only when the token carries them; a
        // token with neither is accepted on expiry alone.
        if (tokenBo.getUserName() != null && !user.getUserName().equals(tokenBo.getUserName())) {
            return tokenInvalid(response);
        }
        if (!StringUtils.isEmpty(tokenPassword) && !tokenPassword.equals(dbPassword)) {
            return tokenInvalid(response);
        }
        if (expiredDate!=null && date.after(expiredDate)) {
            return tokenInvalid(response);
        }
        Authenticator.getInstance().setCurrentUser(user);
        ContextUtil.setEnterpriseId(user.getGroupId());
        ContextUtil.setUserId(user.getId());
        return true;
    }

    /**
     * Writes the invalid-token JSON into the response body; returning false tells Spring not to
     * run the handler.
     */
    private boolean tokenInvalid(HttpServletResponse response) throws IOException {
        response.getWriter().append(JsonResult.invalidToken());
        return false;
    }

    private boolean newLogin(HttpServletResponse response, String authorization, String token, ClientInfo clientInfo, String headerEnterpriseId) throws IOException {
        String[] auths = authorization.split(" ");
        // The returned token is ignored here because clientInfo already holds the token that is
        // sent, which is ticket if present, else the first field of Ovo-Authorization.
        assemblyClientInfo(auths, token, clientInfo);
        log.info(ssoServerUrl+"/teldatro-sso/token/parseToken");
        // The SSO call has a 3000 ms timeout, and the token is appended to the query string as is.
        HttpResponse ovoResult = HttpUtil.createGet(ssoServerUrl+"/teldatro-sso/token/parseToken"+"?token="+clientInfo.getToken())
                .timeout(3000)
                .execute();
        // A non-200 status or an empty body throws CommonException INVALID_TOKEN instead of
        // writing a response.
        if(ovoResult != null && ovoResult.getStatus() == 200 && !StringUtils.isEmpty(ovoResult.body())){
            BaseResult<TokenValueResp> tokenValueBaseResult = null;
            try{
                // A body that fails to parse as BaseResult of TokenValueResp is logged and turned
                // into CommonException INVALID_TOKEN.
                tokenValueBaseResult  = JSON.parseObject(ovoResult.body(), new TypeReference<BaseResult<TokenValueResp>>(){});
            }catch (Exception e){
                log.error("异常信息",e);
                throw new CommonException("INVALID_TOKEN");
            }
            if(tokenValueBaseResult.getIsError()){
                log.info("token失败：{}",ssoServerUrl+"/teldatro-sso/token/parseToken");
                response.getWriter().append(JSONObject.toJSONString(BaseResult.error("INVALID_TOKEN","500","INVALID_TOKEN")));
                return false;
            }else{
                TokenValueResp resp = tokenValueBaseResult.getData();
                UsersPojo usersPojo = userUtilService.selectUser(resp.getUserId());
                // An unknown user id returns false without writing any body, unlike the SSO error
                // branch above.
                if(ObjectUtils.isEmpty(usersPojo)){
                    log.info("token失败：{} , userId = {} ",ssoServerUrl+"/teldatro-sso/token/parseToken",resp.getUserId());
                    return false;
                }
                Users user = new Users();
                BeanUtils.copyProperties(usersPojo, user);
                clientInfo.setUser(user);
                Authenticator.getInstance().setCurrentClient(clientInfo);
                Authenticator.getInstance().setCurrentUser(user);

                Integer groupId = user.getGroupId();
                // The user's own groupId wins; the Enterprise-Id header is used only when groupId
                // is null.
                if(groupId == null){
                    ContextUtil.setEnterpriseId( getEnterpriseId(headerEnterpriseId));
                }else{
                    ContextUtil.setEnterpriseId(groupId);
                }
                // Writing the chosen enterprise id back into the user keeps user.getGroupId
                // consistent with ContextUtil for later code.
                user.setGroupId(ContextUtil.getEnterpriseId());
                ContextUtil.setUserId(user.getId());
                return true;
            }
        }else{
            log.error("调用sso失败");
            throw new CommonException("INVALID_TOKEN");
        }
    }

    /**
     * An empty header gives null; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private Integer getEnterpriseId(String enterpriseId){
        if(StringUtils.isEmpty(enterpriseId)){
            return null;
        }else{
            return Integer.parseInt(enterpriseId);
        }
    }

    /**
     * Reads space-separated fields in the order token, client, version, language, time zone; for
     * example "abc web 1.0 ENGLISH UTC" sets token abc, client web, version 1.0, locale US and
     * time zone UTC.
     */
    private String assemblyClientInfo(String[] auths, String token, ClientInfo clientInfo) {
        if (auths.length > 0 && StringUtils.isEmpty(token)) {
            token = auths[0];
            clientInfo.setToken(token);
        }
        if (auths.length > 1) {
            clientInfo.setClient(auths[1]);
        }
        if (auths.length > 2) {
            clientInfo.setVersion(auths[2]);
        }
        if (auths.length > 3) {
            clientInfo.setLang(auths[3]);
            // Language matching ignores case; an unrecognised language is still stored, but the
            // locale is left unchanged.
            if("ENGLISH".equalsIgnoreCase(auths[3])){
                clientInfo.setLocale(Locale.US);
            }else if("TRADITIONAL_CHINESE".equalsIgnoreCase(auths[3])){
                clientInfo.setLocale(Locale.TRADITIONAL_CHINESE);
            }else if("INDONESIA".equalsIgnoreCase(auths[3])){
                clientInfo.setLocale(new Locale("in","ID"));
            }
        }
        if (auths.length > 4) {
            clientInfo.setTimeZone(auths[4]);
        }
        return token;
    }

    /**
     * Code 9990001 maps to INVALID_TOKEN and every other code, including 9990002, maps to
     * TOKEN_EXPIRED; a null code throws NullPointerException from the string switch.
     */
    private CommonException pareCodeToCommonException(String code){
        switch (code){
            case "9990001" : {
               return new CommonException("INVALID_TOKEN");
            }
            case "9990002" : {
                return new CommonException("TOKEN_EXPIRED");
            }
            default : {
                return new CommonException("TOKEN_EXPIRED");
            }
        }
    }

    /**
     * Uses the same mapping as pareCodeToCommonException but returns the code name as a string
     * instead of an exception.
     */
    private String pareCodeToCommonString(String code){
        switch (code){
            case "9990001" : {
                return "INVALID_TOKEN";
            }
            case "9990002" : {
                return "TOKEN_EXPIRED";
            }
            default : {
                return "TOKEN_EXPIRED";
            }
        }
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception exception) throws Exception {

    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }
}
