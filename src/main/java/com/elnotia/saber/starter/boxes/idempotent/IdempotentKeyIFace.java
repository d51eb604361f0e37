package com.elnotia.saber.starter.boxes.idempotent;

public interface IdempotentKeyIFace {
    
    /**
     * redis key前缀
     */
    String IDEMPOTENT_KEY_NAME = "dempotent";
    
    /**
     * 创建一个秘钥
     *
     * @param expire 过期时间,毫秒
     */
    String createIdempotentKey(long expire);
    
    /**
     * 创建秘钥
     *
     * @param idempotentKey 自定义的秘钥
     * @param expire        过期时间,毫秒
     */
    String createIdempotentKey(String idempotentKey, long expire);
    
    /**
     * 验证秘钥
     */
    boolean checkIdempotentKey(String idempotentKey);
}
