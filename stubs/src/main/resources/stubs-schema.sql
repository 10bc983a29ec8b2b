-- Stand-in for the user/organize, privilege and common services' tables: the tables the stand-in
-- server (stubs.StubServerApplication) reads, applied at its start after the program's
-- db/schema.sql. Tables the program knows keep the program's names and columns (entity fields in
-- snake_case: Users, Organize, UserOrganize, DepartmentNew, Role, UserRoleNew, SysParams,
-- GoldModuleEnterpriseDetail; is_user_duties from the program's SQL); whatever the program's schema
-- already made, each ALTER only adds the columns the stand-in needs (MariaDB's ADD COLUMN IF NOT EXISTS).

-- users (model.Users), resigned = is_del 1, frozen = is_frozen 1; parent_id = the direct superior
CREATE TABLE IF NOT EXISTS is_training_users (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_training_users
  ADD COLUMN IF NOT EXISTS group_id INT NULL,
  ADD COLUMN IF NOT EXISTS user_name VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS show_name VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS password VARCHAR(128) NULL,
  ADD COLUMN IF NOT EXISTS employee_number VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS thumb_url VARCHAR(512) NULL,
  ADD COLUMN IF NOT EXISTS create_time DATETIME NULL,
  ADD COLUMN IF NOT EXISTS mobile_phone VARCHAR(32) NULL,
  ADD COLUMN IF NOT EXISTS mail VARCHAR(128) NULL,
  ADD COLUMN IF NOT EXISTS duties_id INT NULL,
  ADD COLUMN IF NOT EXISTS parent_id INT NULL,
  ADD COLUMN IF NOT EXISTS trilateral_id VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS is_frozen INT NOT NULL DEFAULT 0,
  ADD COLUMN IF NOT EXISTS is_del INT NOT NULL DEFAULT 0;

-- posts (duties), as the program's own SQL joins them
CREATE TABLE IF NOT EXISTS is_user_duties (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_user_duties
  ADD COLUMN IF NOT EXISTS name VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS group_id INT NULL;

-- the organization tree (model.Organize): otype 0 = organization, 1 = shop; org_code 4 characters per level
CREATE TABLE IF NOT EXISTS is_training_organize (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_training_organize
  ADD COLUMN IF NOT EXISTS name VARCHAR(128) NULL,
  ADD COLUMN IF NOT EXISTS pid INT NULL,
  ADD COLUMN IF NOT EXISTS otype INT NULL,
  ADD COLUMN IF NOT EXISTS group_id INT NULL,
  ADD COLUMN IF NOT EXISTS org_code VARCHAR(64) NULL;

-- departments (model.DepartmentNew), each under a shop organization
CREATE TABLE IF NOT EXISTS is_training_department_new (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_training_department_new
  ADD COLUMN IF NOT EXISTS organize_id INT NULL,
  ADD COLUMN IF NOT EXISTS group_id INT NULL,
  ADD COLUMN IF NOT EXISTS name VARCHAR(128) NULL,
  ADD COLUMN IF NOT EXISTS address VARCHAR(255) NULL,
  ADD COLUMN IF NOT EXISTS latitude DOUBLE NULL,
  ADD COLUMN IF NOT EXISTS longitude DOUBLE NULL,
  ADD COLUMN IF NOT EXISTS trilateral_id VARCHAR(64) NULL;

-- user <-> organization (model.UserOrganize)
CREATE TABLE IF NOT EXISTS is_training_user_organize (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_training_user_organize
  ADD COLUMN IF NOT EXISTS organize_id INT NULL,
  ADD COLUMN IF NOT EXISTS group_id INT NULL,
  ADD COLUMN IF NOT EXISTS user_id INT NULL;

-- roles (model.Role): role_type 1 = super admin, 2 = system admin, 0 = other
CREATE TABLE IF NOT EXISTS is_training_role (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_training_role
  ADD COLUMN IF NOT EXISTS role_name VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS group_id INT NULL,
  ADD COLUMN IF NOT EXISTS role_type INT NOT NULL DEFAULT 0;

-- user <-> role (model.UserRoleNew)
CREATE TABLE IF NOT EXISTS is_training_user_role_new (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_training_user_role_new
  ADD COLUMN IF NOT EXISTS group_id INT NULL,
  ADD COLUMN IF NOT EXISTS user_id INT NULL,
  ADD COLUMN IF NOT EXISTS role_id INT NULL;

-- the system parameters (export.model.SysParams; some columns are camel case)
CREATE TABLE IF NOT EXISTS `is_sysParams` (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE `is_sysParams`
  ADD COLUMN IF NOT EXISTS `serverInIp` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS `serverOutIp` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS server_port INT NULL,
  ADD COLUMN IF NOT EXISTS `ftpIp` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS `ftpPort` VARCHAR(16) NULL,
  ADD COLUMN IF NOT EXISTS `ftpUserName` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS `ftpPwd` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS `ftpInterval` VARCHAR(16) NULL,
  ADD COLUMN IF NOT EXISTS `cftpUserName` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS `cftpPwd` VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS version_user VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS version_passwd VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS pre_dms_address VARCHAR(128) NULL,
  ADD COLUMN IF NOT EXISTS pre_dms_port INT NULL,
  ADD COLUMN IF NOT EXISTS file_server_address VARCHAR(255) NULL,
  ADD COLUMN IF NOT EXISTS file_server_port INT NULL,
  ADD COLUMN IF NOT EXISTS media_server_address VARCHAR(255) NULL,
  ADD COLUMN IF NOT EXISTS media_server_port INT NULL,
  ADD COLUMN IF NOT EXISTS use_task_server VARCHAR(16) NULL,
  ADD COLUMN IF NOT EXISTS task_server_port VARCHAR(16) NULL,
  ADD COLUMN IF NOT EXISTS task_server_address VARCHAR(128) NULL,
  ADD COLUMN IF NOT EXISTS video_server_address VARCHAR(255) NULL,
  ADD COLUMN IF NOT EXISTS video_server_port INT NULL,
  ADD COLUMN IF NOT EXISTS environment VARCHAR(32) NULL;

-- coin rules of a module per enterprise (export.model.GoldModuleEnterpriseDetail; module_code is the stand-in's key)
CREATE TABLE IF NOT EXISTS is_gold_module_enterprise_detail (id INT NOT NULL AUTO_INCREMENT PRIMARY KEY) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
ALTER TABLE is_gold_module_enterprise_detail
  ADD COLUMN IF NOT EXISTS module_parent_id INT NULL,
  ADD COLUMN IF NOT EXISTS enterprise_id INT NULL,
  ADD COLUMN IF NOT EXISTS is_valid INT NULL,
  ADD COLUMN IF NOT EXISTS gold_number INT NULL,
  ADD COLUMN IF NOT EXISTS rule_number INT NULL,
  ADD COLUMN IF NOT EXISTS gold_ceiling INT NULL,
  ADD COLUMN IF NOT EXISTS gold_ceiling_is_valid INT NULL,
  ADD COLUMN IF NOT EXISTS module_name VARCHAR(64) NULL,
  ADD COLUMN IF NOT EXISTS cycle INT NULL,
  ADD COLUMN IF NOT EXISTS gold_number_spare INT NULL,
  ADD COLUMN IF NOT EXISTS bout_ceiling INT NULL,
  ADD COLUMN IF NOT EXISTS module_code VARCHAR(64) NULL;

-- the stand-in's own tables (no entity in the program): enterprises, categories, tags, role privileges, inspection views
CREATE TABLE IF NOT EXISTS is_enterprise_group (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS is_enterprise_category (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS is_user_tag (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  group_id INT NULL,
  tag_name VARCHAR(64) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS is_user_tag_rel (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id INT NULL,
  tag_id INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS is_role_privilege (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  role_id INT NULL,
  code VARCHAR(64) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- shop-inspection views linked to materials (type 2 = material)
CREATE TABLE IF NOT EXISTS is_check_item_material (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  material_id INT NULL,
  material_name VARCHAR(255) NULL,
  dbviewshop_name VARCHAR(255) NULL,
  creater INT NULL,
  create_time DATETIME NULL,
  type INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
