-- Stand-in for the user/organize and privilege services' data: seed rows for a local run,
-- applied by the stand-in server (stubs.StubServerApplication) at each start; INSERT IGNORE keeps
-- it idempotent. Enterprise 1; users 1..8 (token = user id for the SSO stand-in).
INSERT IGNORE INTO is_enterprise_group (id, name) VALUES (1, 'Teldatro Demo Enterprise');

INSERT IGNORE INTO is_enterprise_category (id, name) VALUES (1, 'Retail'), (2, 'Catering');

INSERT IGNORE INTO is_training_organize (id, group_id, pid, name, org_code, otype) VALUES
  (1, 1, NULL, 'Headquarters', '0001', 0),
  (2, 1, 1, 'East Region', '00010001', 0),
  (3, 1, 1, 'West Region', '00010002', 0),
  (4, 1, 2, 'East Shop 1', '000100010001', 1),
  (5, 1, 3, 'West Shop 1', '000100020001', 1);

INSERT IGNORE INTO is_training_department_new (id, group_id, organize_id, name, address, latitude, longitude, trilateral_id) VALUES
  (1, 1, 4, 'East Shop 1', '1 East Road', '31.2304', '121.4737', 'S85-0001'),
  (2, 1, 5, 'West Shop 1', '9 West Road', '30.5728', '104.0668', 'S85-0002');

INSERT IGNORE INTO is_user_duties (id, group_id, name) VALUES
  (1, 1, 'Regional Manager'), (2, 1, 'Store Manager'), (3, 1, 'Clerk');

INSERT IGNORE INTO is_training_users (id, group_id, user_name, show_name, password, employee_number, mobile_phone, mail,
                             thumb_url, duties_id, parent_id, trilateral_id, is_frozen, is_del, create_time) VALUES
  (1, 1, 'admin',        'Admin',       '123456', 'E001', '13800000001', 'admin@example.com', NULL, NULL, NULL, 'U85-0001', 0, 0, '2024-01-01 09:00:00'),
  (2, 1, 'east.manager', 'Emma East',   '123456', 'E002', '13800000002', 'emma@example.com',  NULL, 1,    1,    'U85-0002', 0, 0, '2024-01-02 09:00:00'),
  (3, 1, 'west.manager', 'Walter West', '123456', 'E003', '13800000003', 'walter@example.com', NULL, 1,   1,    'U85-0003', 0, 0, '2024-01-02 09:00:00'),
  (4, 1, 'east.shop',    'Eric Shop',   '123456', 'E004', '13800000004', 'eric@example.com',  NULL, 2,    2,    'U85-0004', 0, 0, '2024-01-03 09:00:00'),
  (5, 1, 'east.clerk',   'Ella Clerk',  '123456', 'E005', '13800000005', 'ella@example.com',  NULL, 3,    4,    'U85-0005', 0, 0, '2024-02-01 09:00:00'),
  (6, 1, 'west.clerk',   'Wendy Clerk', '123456', 'E006', '13800000006', 'wendy@example.com', NULL, 3,    3,    'U85-0006', 0, 0, '2024-02-01 09:00:00'),
  (7, 1, 'left.user',    'Leo Left',    '123456', 'E007', '13800000007', 'leo@example.com',   NULL, 3,    3,    'U85-0007', 0, 1, '2024-01-05 09:00:00'),
  (8, 1, 'frozen.user',  'Fay Frozen',  '123456', 'E008', '13800000008', 'fay@example.com',   NULL, 3,    2,    'U85-0008', 1, 0, '2024-01-05 09:00:00');

INSERT IGNORE INTO is_training_user_organize (id, group_id, user_id, organize_id) VALUES
  (1, 1, 1, 1), (2, 1, 2, 2), (3, 1, 3, 3), (4, 1, 4, 4), (5, 1, 5, 4), (6, 1, 6, 5), (7, 1, 7, 5), (8, 1, 8, 4);

INSERT IGNORE INTO is_user_tag (id, group_id, tag_name) VALUES (1, 1, 'New hire'), (2, 1, 'Key staff');
INSERT IGNORE INTO is_user_tag_rel (id, user_id, tag_id) VALUES (1, 5, 1), (2, 6, 1), (3, 4, 2), (4, 2, 2);

INSERT IGNORE INTO is_training_role (id, group_id, role_name, role_type) VALUES
  (1, 1, 'Super admin', 1), (2, 1, 'Manager', 0), (3, 1, 'Employee', 0), (4, 1, 'System admin', 2);

INSERT IGNORE INTO is_training_user_role_new (id, group_id, user_id, role_id) VALUES
  (1, 1, 1, 1), (2, 1, 2, 2), (3, 1, 3, 2), (4, 1, 4, 2), (5, 1, 5, 3), (6, 1, 6, 3), (7, 1, 7, 3), (8, 1, 8, 3);

INSERT IGNORE INTO is_role_privilege (id, role_id, code) VALUES
  (1, 2, 'COURSE_MANAGE_NEW'), (2, 2, 'MATERIAL_MANAGE'), (3, 2, 'KNOWLEDGE_LIBRARY'),
  (4, 2, 'TRAINING_ONLINE_LEARNING'), (5, 2, 'ACTIVITY_CENTER_APP'),
  (6, 3, 'TRAINING_ONLINE_LEARNING'), (7, 3, 'ACTIVITY_CENTER_APP');

-- the file server is this stand-in: the program builds "http://" + address + ":" + port + path, and
-- FileController writes its own host and port here at each start
INSERT IGNORE INTO `is_sysParams` (id, `serverInIp`, `serverOutIp`, server_port, file_server_address, file_server_port,
                                   media_server_address, media_server_port, environment) VALUES
  (1, '127.0.0.1', '127.0.0.1', 8080, '127.0.0.1', 18080, '127.0.0.1', 18080, 'local');

INSERT IGNORE INTO is_gold_module_enterprise_detail (id, module_parent_id, module_code, enterprise_id, is_valid, gold_number,
                                                     rule_number, module_name, cycle) VALUES
  (1, 1, 'TRSINING_PAPER', 1, 1, 10, 1, 'Exam', 1);
