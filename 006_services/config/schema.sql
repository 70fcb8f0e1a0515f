-- Tables and columns the code reads and writes.

-- program login (UserAuthenticator)
create table users (
  username varchar(32) not null primary key,
  clearance int not null
);

-- shipments waiting for a carrier label (ExportShipment)
create table profiles (
  serial_key int not null auto_increment primary key,
  ibc_bill_num varchar(20) not null,
  cust_key int,
  tp1_man_dest varchar(10),
  tp2_man_dest varchar(10),
  tp3_man_dest varchar(10),
  tp4_man_dest varchar(10),
  terms char(1),
  consignee1 varchar(40),
  final_dest varchar(3),
  con_city varchar(30),
  gateway_origin varchar(40)
);

create table profiles_d (
  profile_key int not null primary key,
  contents varchar(40),
  num_pieces int,
  value decimal(12,2),
  origin varchar(3),
  weight decimal(10,2),
  description varchar(80),
  consignee2 varchar(40),
  con_street_1 varchar(40),
  con_street_2 varchar(40),
  con_state varchar(30),
  con_phone varchar(20),
  service varchar(10),
  packaging varchar(10)
);

create table custdef (
  cust_key int not null primary key,
  acct_num varchar(10),
  acct_name varchar(40),
  address1 varchar(40),
  address2 varchar(40),
  city varchar(30),
  state varchar(30),
  zip varchar(10),
  country varchar(30),
  contact varchar(40),
  phone varchar(20)
);

create table history_d (
  serial_key int not null,
  change_type char(1),
  user_name varchar(32),
  hist_date datetime
);

create table ctry_c (
  ctry_code varchar(2) not null,
  ctry_tlc varchar(3),
  primary_tlc varchar(3),
  ctry_name varchar(40)
);

create table state_c (
  ctry_code varchar(2) not null,
  ste_code varchar(2) not null,
  ste_name varchar(40),
  ste_type char(1)
);

-- stored shipments (IBCShipment, TrackManager)
create table holding_tank (
  update_dt datetime,
  update_count int,
  create_date date,
  ibc_bill_num varchar(20) not null,
  gateway_origin varchar(40),
  shpr_name varchar(40),
  shpr_addr1 varchar(40),
  shpr_addr2 varchar(40),
  ship_ref_num varchar(40),
  second_ship_ref varchar(40),
  shpr_city varchar(30),
  shpr_state varchar(30),
  shpr_zip varchar(10),
  shpr_country varchar(30),
  shpr_phone varchar(20),
  dls_acct_num varchar(10),
  ship_acct_num varchar(10),
  origin varchar(3),
  final_dest varchar(3),
  contents varchar(40),
  terms char(1),
  packaging varchar(10),
  insurance_amount decimal(12,2),
  num_pieces int,
  value decimal(12,2),
  weight decimal(10,2),
  description varchar(80),
  service varchar(10),
  consignee1 varchar(40),
  consignee2 varchar(40),
  con_street_1 varchar(40),
  con_street_2 varchar(40),
  con_city varchar(30),
  con_state varchar(30),
  con_phone varchar(20),
  tp1_man_dest varchar(10),
  data_source varchar(20),
  source_file varchar(80)
);

-- routing (AbxRouting)
create table abx_route_fmt2g (
  zip int not null,
  state varchar(2),
  route_sort varchar(3),
  route_hub varchar(3),
  regional_hub_codes varchar(10)
);

create table abx_hub (
  hub_indicator varchar(1) not null,
  hub_code varchar(3)
);

-- address book and airbill history (AddressBook, AirbillHistory)
create table owner (
  owner_id int not null auto_increment primary key,
  owner_name varchar(40) not null
);

create table address (
  entry_id int not null auto_increment primary key,
  owner_id int not null,
  name varchar(40),
  phone varchar(20),
  co_name varchar(40),
  address varchar(80),
  city varchar(30),
  state varchar(30),
  zip varchar(10),
  country varchar(30),
  type char(1),
  account_no varchar(10),
  default_shpr char(1),
  display_id varchar(80)
);

create table awb_hist (
  owner_id int not null,
  bill_num varchar(20) not null,
  create_date datetime
);
