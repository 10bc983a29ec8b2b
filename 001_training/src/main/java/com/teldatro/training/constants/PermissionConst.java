/*
 * Defines the library permission model: numeric permission types, permission sources and source
 * kinds, certificate scopes and certificate permission-point strings. getListByPermissionType
 * turns one requested operation into the set of stored permission types that grant it, so a query
 * can match any of them. The two source lists mark which source kinds are shown and which may be
 * edited. The annotation types serve only as holders for their constants.
 */
package com.teldatro.training.constants;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * 权限相关常量定义
 */
public class PermissionConst {

    /**
     * 在资料库里，根据materialPermissionType
     * 查询可以操作该权限的列表
     */
    public static List<Integer> getListByPermissionType(int permissionType) {
        // Each requested type maps to a fresh mutable list holding the type itself, any broader
        // type that also grants it, and All. Example: Upload(2) yields [2, 3, 9], so Manage also
        // grants upload, while Look(1) yields [1, 2, 9], so Upload grants viewing but Manage does
        // not. Any other value, All(9) itself included, throws RuntimeException with the value in
        // its message.
        if (permissionType == MaterialPermissionType.Look) {
            return Lists.newArrayList(MaterialPermissionType.Look, MaterialPermissionType.Upload, MaterialPermissionType.All);
        } else if (permissionType == MaterialPermissionType.Upload) {
            return Lists.newArrayList(MaterialPermissionType.Upload, MaterialPermissionType.Manage, MaterialPermissionType.All);
        } else if (permissionType == MaterialPermissionType.Manage) {
            return Lists.newArrayList(MaterialPermissionType.Manage, MaterialPermissionType.All);
        } else if (permissionType == MaterialPermissionType.Download) {
            return Lists.newArrayList(MaterialPermissionType.Download, MaterialPermissionType.All);
        } else if (permissionType == MaterialPermissionType.Dispatch) {
            return Lists.newArrayList(MaterialPermissionType.Dispatch, MaterialPermissionType.All);
        } else if (permissionType == MaterialPermissionType.Cache) {
            return Lists.newArrayList(MaterialPermissionType.Cache, MaterialPermissionType.All);
        } else {
            throw new RuntimeException("permissionType error " + permissionType);
        }
    }

    /**
     * 可以修改的materialSourceType类型
     */
    public static final List<Integer> SOURCE_TYPE_CAN_MODIFY_LIST = ImmutableList.of(MaterialTypePermissionSource.normal, MaterialTypePermissionSource.extend);

    /**
     * Holds the same two kinds as the editable list, normal and extend, so creator entries are
     * left out of both; ImmutableList throws UnsupportedOperationException on any change.
     */
    public static final List<Integer> SOURCE_TYPE_SHOW_LIST = ImmutableList.of(MaterialTypePermissionSource.normal, MaterialTypePermissionSource.extend);

    /**
     * 权限的来源属性：资料类型(1),单独资料(2)
     */
    public static @interface MaterialPermissionSource {
        public static final int MaterialType = 1;
        public static final int MaterialSingle = 2;
    }

    /**
     * 资料库权限的来源类型（普通/创建者/拓展）
     * 前端需要按照这些属性给到可见或可修改的权限列表
     */
    public static @interface MaterialTypePermissionSource {
        /**
         * Fields declared in an annotation type are implicitly public static final, so these act
         * as plain int constants.
         */
        public static final int normal = 0;
        public static final int creator = 1;
        public static final int extend = 2;
    }


    /**
     * 资料库权限类型
     */
    public static @interface MaterialPermissionType {
        public static final int Look = 1;
        public static final int Upload = 2;
        public static final int Manage = 3;
        public static final int Download = 4;
        public static final int Dispatch = 5;
        public static final int Cache = 6;
        /**
         * All uses 9 rather than the next number, which leaves 7 and 8 free, and every list from
         * getListByPermissionType includes it.
         */
        public static final int All = 9;
    }

    /**
     * 证书管理作用域类型：1-管理的下属 2-创建的 3-负责的考试
     */
    public static @interface CertificateScopeType {
        /**
         * These are the scope codes that certificate permission points record alongside the point
         * name.
         */
        public static final int Managed = 1;
        public static final int Created = 2;
        public static final int Responsible = 3;
    }

    /**
     * 证书管理权限点
     */
    public static @interface Certificate {

        // 权限点中需要记录作用域类型：1-管理的下属 2-创建的 3-负责的考试
        // 查看
        public static final String View = "Certificate.View";

        // 编辑
        public static final String Edit = "Certificate.Edit";

        // 编辑模板
        public static final String TemplateEdit = "Certificate.TemplateEdit";

        // 删除
        public static final String Delete = "Certificate.Delete";

        // 发放
        public static final String Issue = "Certificate.Issue";

        // 撤回
        public static final String Revoke = "Certificate.Revoke";

        // 证书类型管理
        public static final String TypeManage = "Certificate.TypeManage";
    }
}
