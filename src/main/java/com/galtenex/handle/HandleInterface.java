package com.galtenex.handle;

import com.galtenex.vccard.bean.SecretObjectBean;

import java.security.KeyPair;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Key and SO operations keyed by keystore alias. The shown implementations return null, false or 0
 * for operations they do not carry out, and callers must check for those values. The Cipher and
 * Signature overloads take an object the caller has already set up.
 */
public interface HandleInterface {

    /**
     * @return the SO
     */
    public SecretObjectBean getSO(String keyAlias);

    /**
     * @param secretObjectBean the SO to set
     */
    boolean saveSO(String keyAlias, SecretObjectBean secretObjectBean) throws Exception;


    /**
     * 移除密钥
     */
    boolean removeSO(String keyAlias) throws Exception;


    /**
     * 修改优先级
     */
    int updateSO(String keyAlias, int priority) throws Exception;

    /**
     * @param secretObjectBean the SO to set
     */
    boolean saveSO(Cipher cipher, String keyAlias, SecretObjectBean secretObjectBean);


    /**
     * 修改优先级
     */
    int updateSO(Cipher cipher, String keyAlias, int priority) throws Exception;


    /**
     * 生成密钥
     */
    SecretKey createKey(String keyAlias) throws Exception;

    /**
     * 生成AES密钥
     */
    SecretKey createAesKey(String keyAlias) throws Exception;

    /**
     * 生成RSA密钥
     */
    KeyPair createRsaKey(String keyAlias) throws Exception;


    /**
     * 对数据进行签名
     *
     * @param strData String
     * @return String
     * @throws Exception
     */
    String signData(String keyAlias, String strData) throws Exception;

    /**
     * 对数据进行验签
     *
     * @param strData   待签名的数据
     * @param baseValue 签名信息
     * @return boolean
     * @throws Exception
     */
    boolean verifyData(String keyAlias, String strData, String baseValue) throws Exception;

    /**
     * 对数据进行签名
     *
     * @param signature Signature
     * @return String
     * @throws Exception
     */
    String signData(Signature signature, String keyAlias, String strData) throws Exception;

    /**
     * 对数据进行验签
     *
     * @param strData   待签名的数据
     * @param baseValue 签名信息
     * @return boolean
     * @throws Exception
     */
    boolean verifyData(Signature signature, String keyAlias, String strData, String baseValue) throws Exception;

    /**
     * 获取公钥
     */
    RSAPublicKey getPublickey(String keyAlias);

    /**
     * 获取公钥字符串
     */
    String getPublickeyString(String keyAlias);

    /**
     * 移除Aes密钥
     */
    boolean deleteAesKey(String keyAlias) throws Exception;

    /**
     * 移除Rsa密钥
     */
    boolean deleteRsaKey(String keyAlias) throws Exception;


    /**
     * 获取会话密钥
     */
    String getSessionkey(String keyAlias);

    /**
     * 获取会话密钥
     */
    String getSessionkey(Cipher cipher, String keyAlias) throws Exception;


    /**
     * 生成会话密钥
     */
    String createSessionkey(String keyAlias) throws Exception;


    /**
     * 生成会话密钥
     */
    String createSessionkey(Cipher cipher, String keyAlias) throws Exception;


    /**
     * 更新会话密钥
     */
    String updateSessionkey(String keyAlias) throws Exception;

}
