/*
 * Upgrades the stored Realm schema, one step at a time, from an older schema version to the
 * current one. migrate checks oldVersion against each known version in ascending order. After a
 * step runs, it sets oldVersion to the next version, so the checks that follow fire in turn and
 * one call replays every later step. Each step creates model classes with String fields, adds a
 * String field or renames a field through the dynamic RealmSchema.
 */
package cn.calsavan.common.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Realm 数据库迁移配置
 */
public class HNRealmMigration implements RealmMigration {

    /**
     * Each constant keys one step of the chain in migrate, and the constants must stay in
     * ascending order for the chain to work.
     */
    private static final int VERSION_2_2_2 = 222;
    private static final int VERSION_2_2_3 = 223;
    private static final int VERSION_2_2_4 = 224;
    private static final int VERSION_321 = 321;
    private static final int VERSION_330 = 330;
    private static final int VERSION_341 = 341;
    private static final int VERSION_370 = 370;

    /**
     * Equals the version of the last step, so adding a step means a new constant, a new branch in
     * migrate and moving this value.
     */
    public static final int currentVersion = VERSION_370;   //当前版本号

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();
        // Trace: a database at 224 skips the first two branches, runs migrate_224, then the 321,
        // 330 and 341 steps, and finally the 370 step. A version that is not listed, such as 100,
        // matches no branch and leaves the schema as it is.
        if (oldVersion == VERSION_2_2_2) {
            migrate_222(schema);
            // Reassigning the parameter is what lets the next if run in the same call.
            oldVersion = VERSION_2_2_3;
        }
        if (oldVersion == VERSION_2_2_3) {
            migrate_223(schema);
            oldVersion = VERSION_2_2_4;
        }
        if (oldVersion == VERSION_2_2_4) {
            migrate_224(schema);
            oldVersion = VERSION_321;
        }
        if (oldVersion == VERSION_321) {
            migrate_321(schema);
            oldVersion = VERSION_330;
        }

        if (oldVersion == VERSION_330) {
            migrate_330(schema);
            oldVersion = VERSION_341;
        }

        if (oldVersion == VERSION_341) {
            migrate_341(schema);
            oldVersion = VERSION_370;
        }

        if (oldVersion == VERSION_370) {
            migrate_370(schema);
        }
    }

    /**
     * 2.2.2 新版本迁移
     * 新增模型：HomeFunc、HomeAdv
     */
    private void migrate_222(RealmSchema schema) {
        schema.create("HomeFunc")
                .addField("funcName", String.class)
                .addField("funcUrl", String.class)
                .addField("funcIconUrl", String.class);

        schema.create("HomeAdv")
                .addField("advUrl", String.class);
    }

    /**
     * 2.2.3 新版本迁移
     * 新模型：HNUserInfo
     */
    private void migrate_223(RealmSchema schema) {
        schema.create("HNUserInfo")
                .addField("userId", String.class)
                .addField("encodeUserId", String.class)
                .addField("cookieKey", String.class)
                .addField("nickName", String.class)
                .addField("userName", String.class);
    }

    /**
     * 2.2.4 新版本迁移
     * 新增融云token字段
     */
    private void migrate_224(RealmSchema schema) {
        // schema.get looks up the class created in migrate_223, so this step depends on that one
        // having run first.
        schema.get("HNUserInfo").addField("rongToken", String.class);
    }

    /**
     * 3.2.1 新版本迁移
     * 新增跳转链接字段
     */
    private void migrate_321(RealmSchema schema) {
        schema.get("HomeAdv").addField("link", String.class);
    }

    /**
     * 3.3.0 新版本迁移
     * 新增cookie模型，rongToken字段重命名为chatToken
     */
    private void migrate_330(RealmSchema schema) {
        schema.create("HNCookie")
                .addField("cookie", String.class);
        // renameField moves the field added by migrate_224, so existing tokens stay readable under
        // the name chatToken.
        schema.get("HNUserInfo").renameField("rongToken", "chatToken");
    }

    /**
     * 3.4.1 新版本迁移
     * 新增底部菜单模型
     */
    private void migrate_341(RealmSchema schema) {
        schema.create("HomeBottomNav")
                .addField("name", String.class)
                .addField("unselectedImageUrl", String.class)
                .addField("selectedImageUrl", String.class)
                .addField("pageUrl", String.class);
    }

    /**
     * 3.7.0 新版本迁移
     * 新增搜索Model
     */
    private void migrate_370(RealmSchema schema) {
        schema.create("SearchRealm")
                .addField("keyword", String.class)
                .addField("url", String.class);
    }
}
